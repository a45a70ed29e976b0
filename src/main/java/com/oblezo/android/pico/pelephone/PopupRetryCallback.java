package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

/**
 * Confirmation callback used by {@linkplain PelephoneLoginActivity} to request the popup again.
 */
final class PopupRetryCallback implements ConfirmCallback {

	/**
	 * Supplies the username for the repeated popup request.
	 */
	final PelephoneLoginActivity activity;
	
	PopupRetryCallback(PelephoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {

		// try again
		activity.showProgress();
		// Repeats the popup request using the activity's current username.
		PelephoneLoginHandler.getInstance().requestPopup(activity.username);
	}

	@Override
	public final void onCancel() {

		// cancel button pressed
		LogoutManager.logout(true);
	}
}
