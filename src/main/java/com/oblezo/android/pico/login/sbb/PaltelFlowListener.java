/*
 * Confirm callback for this flow. Confirming shows progress and asks LoginHandler for the region
 * strings. Cancelling logs the user out with the flag set to true.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.logout.LogoutManager;

final class PaltelFlowListener implements ConfirmCallback {
	final SBBLoginActivity activity;

	PaltelFlowListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		boolean bool = true;
		LogoutManager.logout(bool);
	}

	@Override
	public void onConfirm() {
		this.activity.showProgress();
		LoginHandler.getInstance().retrieveRegionStrings();
	}
}
