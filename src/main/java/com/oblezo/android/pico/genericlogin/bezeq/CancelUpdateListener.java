/*
 * Dialog button handler that turns off the update message preference, closes the dialog, shows
 * progress on a BezeqLoginActivity and resumes the login phase through LoginHandler.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class CancelUpdateListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	CancelUpdateListener(Activity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		// With DISPLAY_UPDATE_MSG cleared, CombinedLoginTask prompts for the same version again
		// only if that update is critical.
		Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, false);
		dialogInterface.cancel();
		if (activity instanceof BezeqLoginActivity)
		{
			((BezeqLoginActivity)activity).showProgress();
		}
		LoginHandler.getInstance().dispatchPhase();
	}
}
