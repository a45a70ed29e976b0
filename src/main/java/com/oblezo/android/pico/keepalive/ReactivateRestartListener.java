/*
 * Handles the restart dialog button. It cancels the dialog and clears the activation flag for the
 * stored customer id when success is false. It then broadcasts a kill, logs out and exits, and
 * starts the splash screen from the given activity.
 */
package com.oblezo.android.pico.keepalive;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class ReactivateRestartListener implements DialogInterface.OnClickListener {
	/** The task that showed the dialog. */
	final ReactivateServiceTask task;
	final boolean success;
	final Activity activity;
	ReactivateRestartListener (ReactivateServiceTask task, boolean success, Activity activity) {
		this.task = task;
		this.success = success;
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();	
		// If any step throws, the exception is printed and the remaining steps are skipped.
		try {
			// showRetryDialog passes its flag in here, so true keeps the activation flag and false
			// clears it.
			if (! success)
				AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
			LogoutManager.sendKillBroadcast();
			LogoutManager.logoutAndExit();
						
			Intent intent = new Intent(activity, SplashActivity.class);
			activity.startActivity(intent);		
		} catch (Exception e) {
			e.printStackTrace ();
		}		
	}	
}
