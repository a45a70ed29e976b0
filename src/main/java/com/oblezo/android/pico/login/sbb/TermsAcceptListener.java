/*
 * Accept handler that records the terms as accepted in preferences, shows progress and starts
 * signup with the activity's selected language.
 */
package com.oblezo.android.pico.login.sbb;

import android.view.View;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class TermsAcceptListener implements View.OnClickListener {
	final SBBLoginActivity activity;

	TermsAcceptListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Prefs.setBoolean(PrefKey.UPC_T_AND_C, true);
		this.activity.showProgress();
		LoginHandler.getInstance().signup(this.activity.selectedLanguage);
	}
}
