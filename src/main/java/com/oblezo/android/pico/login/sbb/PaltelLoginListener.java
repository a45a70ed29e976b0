/*
 * Confirm callback that chooses between two paths. Confirming shows progress and starts
 * LoginHandler.login. Cancelling clears the CMMS_LOGGED_IN flag, shows progress and fetches the
 * strings instead.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class PaltelLoginListener implements ConfirmCallback {
	final SBBLoginActivity activity;

	PaltelLoginListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		this.activity.showProgress();
		Prefs.setBoolean(PrefKey.CMMS_LOGGED_IN, false);
		LoginHandler.getInstance().retrieveStrings();
	}

	@Override
	public void onConfirm() {
		this.activity.showProgress();
		LoginHandler.getInstance().login();
	}
}
