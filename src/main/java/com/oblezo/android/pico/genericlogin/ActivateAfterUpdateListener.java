package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Listener that continues with the user activation once the update message has been answered.
 * 
 */
final class ActivateAfterUpdateListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	ActivateAfterUpdateListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	// Stops showing the update message, starts the activation and shows the progress.
	public final void onClick(final DialogInterface warningDialog, final int which)
	{
		// Cleared first so a later configuration fetch does not show the message again for the
		// same version.
		Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, false);
		LoginHandler.getInstance().activateUser();
		
		this.activity.showProgress();
	}

}
