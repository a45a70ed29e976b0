/*
 * Click handler that forgets the saved login: it clears the stored username, switches remember-me
 * off and closes UPCDialogActivity.
 */
package com.oblezo.android.pico.login;

import android.view.View;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class ClearCredentialsClickListener implements android.view.View.OnClickListener {
    ClearCredentialsClickListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		// Both preferences are written before finish(), so they are already reset when the dialog
		// activity closes.
		Prefs.setString(PrefKey.UPC_USERNAME, null);
		Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, false);
		activity.finish();
	}
	
	final UPCDialogActivity activity;

}
