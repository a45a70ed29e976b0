package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

/**
 * Confirmation callback used by {@linkplain PelephoneLoginActivity}'s push token failure dialog.
 */
final class PaltelRetryCallback implements ConfirmCallback {

	/**
	 * Activity whose progress indicator is shown before the push token is sent again.
	 */
	final PelephoneLoginActivity activity;
	
	PaltelRetryCallback(PelephoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {

		// try again
		activity.showProgress();
		// Sends the push token again. Cancel logs out instead.
		PaltelLoginHandler.getInstance().retryPushToken();
	}

	@Override
	public final void onCancel() {

		// cancel button pressed
		LogoutManager.logout(true);
	}
}
