/*
 * Confirm callback that shows progress and asks the shared login handler to revalidate; cancelling
 * does nothing.
 */
package com.oblezo.android.pico.paltel;

final class LoginFlowCallback implements ConfirmCallback {
	final CMMSLoginActivity activity;

	LoginFlowCallback(CMMSLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		activity.showProgress();
		PaltelLoginHandler.getInstance().revalidate();
	}

	@Override
	public void onCancel() {
	}
}
