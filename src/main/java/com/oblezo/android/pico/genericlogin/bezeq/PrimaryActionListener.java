/*
 * Dialog button handler that cancels the dialog and then calls onPrimary on its LoginCallback,
 * skipping the call when the callback is null.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.DialogInterface;

final class PrimaryActionListener implements DialogInterface.OnClickListener
{
	final LoginCallback listener;

	PrimaryActionListener(LoginCallback loginCallback)
	{
		listener = loginCallback;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		if (listener != null)
		{
			listener.onPrimary();
		}
	}
}
