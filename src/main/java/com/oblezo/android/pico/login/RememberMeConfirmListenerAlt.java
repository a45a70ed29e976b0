/*
 * Performs the same steps as RememberMeConfirmListener. The stored customer id is always marked
 * not activated. When a dialog is present, the activation code is also marked and remember-me is
 * set and shown.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class RememberMeConfirmListenerAlt implements android.content.DialogInterface.OnClickListener {
	RememberMeConfirmListenerAlt(UPCLoginActivity loginActivity) {
        activity = loginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
		// When dialog is null, only the customer id reset runs: the switch and the preference are
		// left alone and nothing is cancelled.
		if(dialog != null) {
			AppSettings.setActivated(activity.activationCode, false);
			Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, true);
			activity.rememberSwitch.setChecked(Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME));
			dialog.cancel();
        }
    }
	    
	    final UPCLoginActivity activity;
}
