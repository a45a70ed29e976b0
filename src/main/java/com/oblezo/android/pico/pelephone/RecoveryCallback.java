package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

/**
 * Confirmation callback used by {@linkplain PelephoneLoginActivity} after repeated login failures.
 */
final class RecoveryCallback implements ConfirmCallback {

	/**
	 * Activity whose progress indicator is shown again before the retry.
	 */
	final PelephoneLoginActivity activity;
	
	RecoveryCallback(PelephoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {

		// try again
		activity.showProgress();
		// Retries from the strings fetch, the same step onResult repeats after a failure.
		PaltelLoginHandler.getInstance().retrieveStrings();
	}

	@Override
	public final void onCancel() {

		// cancel button pressed
		LogoutManager.logout(true);
	}
}
