/*
 * Dialog button handler that closes the dialog, shows progress when the host is a
 * BezeqLoginActivity, and asks the LoginHandler singleton to dispatch its current phase.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelRetryListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	CancelRetryListener(Activity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		// Other activity types skip the progress indicator but still dispatch.
		if (activity instanceof BezeqLoginActivity)
		{
			((BezeqLoginActivity)activity).showProgress();
		}
		LoginHandler.getInstance().dispatchPhase();
	}
}
