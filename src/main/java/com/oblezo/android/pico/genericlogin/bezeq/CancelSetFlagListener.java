/*
 * Dialog button handler that cancels the dialog and then calls LogoutManager.logout with true.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.DialogInterface;

import com.oblezo.android.pico.logout.LogoutManager;

final class CancelSetFlagListener implements DialogInterface.OnClickListener
{
	CancelSetFlagListener()
	{
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		LogoutManager.logout(true);
	}
}
