package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

/**
 * Confirmation callback used by {@linkplain PelephoneLoginActivity} to retry the login.
 */
final class CredentialsRetryCallback implements ConfirmCallback {

	/**
	 * Activity whose progress indicator is shown before the login is retried.
	 */
	final PelephoneLoginActivity activity;
	
	CredentialsRetryCallback(PelephoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {

		// try again
		activity.showProgress();
		// Retries the full Paltel login rather than the failed step alone.
		PaltelLoginHandler.getInstance().login();
	}

	@Override
	public final void onCancel() {

		// cancel button pressed
		LogoutManager.logout(true);
	}
}
