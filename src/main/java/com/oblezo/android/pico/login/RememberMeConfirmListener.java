/*
 * Dialog button handler that confirms remember-me. It marks the stored customer id as not
 * activated. When a dialog is passed, it also marks the activity's activation code, turns
 * remember-me on and updates the switch.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class RememberMeConfirmListener implements android.content.DialogInterface.OnClickListener {
	RememberMeConfirmListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
		// With a null dialog only the customer-id reset happens; the preference and the switch
		// stay as they were.
		if(dialog != null) {
			AppSettings.setActivated(activity.activationCode, false);
			Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, true);
			// The switch is set from the stored preference, not a literal, so it shows what Prefs
			// now holds.
			activity.rememberSwitch.setChecked(Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME));
			dialog.cancel();
		}
    }
	
	final UPCLoginActivity activity;
}
