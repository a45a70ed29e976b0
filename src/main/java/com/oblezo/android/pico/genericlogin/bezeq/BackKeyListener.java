/*
 * Dialog key listener that turns a back-key press into a dismissal reported to a LoginCallback.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
	final LoginCallback listener;

	BackKeyListener(LoginCallback loginCallback)
	{
		listener = loginCallback;
	}

	public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
	{
		// Returning true consumes every key, not just back.
		if (i == KeyEvent.KEYCODE_BACK)
		{
			// The dialog is dismissed before onDismiss runs, and with LoginActivityCallback that
			// callback logs out.
			dialogInterface.dismiss();
			listener.onDismiss();
		}
		return true;
	}
}
