/*
 * Confirm callback for the string-loading error dialog: confirming shows progress and retries
 * loading language strings, while cancelling logs the user out through the logout manager.
 */
package com.oblezo.android.pico.peerless;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

final class PeerlessFlowCallback implements ConfirmCallback {
	final PeerlessLoginActivity activity;

	PeerlessFlowCallback(PeerlessLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		activity.showProgress();
		PeerlessLoginHandler.getInstance().retrieveStrings();
	}

	@Override
	public void onCancel() {
		LogoutManager.logout(true);
	}
}
