package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

/**
 * Confirmation callback used by {@linkplain PelephoneLoginActivity} that leads to the welcome screen.
 */
final class WelcomeScreenCallback implements ConfirmCallback {

	/**
	 * Activity that shows the welcome screen on confirm.
	 */
	final PelephoneLoginActivity activity;
	
	WelcomeScreenCallback(PelephoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {

		// display welcome screen
		activity.showWelcomeScreen();
	}

	@Override
	public final void onCancel() {

		// cancel button pressed
		LogoutManager.logout(true);
	}
}
