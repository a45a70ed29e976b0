/*
 * Dialog button handler that cancels the dialog and then calls onSecondary; the dialog is
 * cancelled even when no callback is set.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.DialogInterface;

final class SecondaryActionListener implements DialogInterface.OnClickListener
{
	final LoginCallback listener;

	SecondaryActionListener(LoginCallback loginCallback)
	{
		listener = loginCallback;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		if (listener != null)
		{
			listener.onSecondary();
		}
	}
}
