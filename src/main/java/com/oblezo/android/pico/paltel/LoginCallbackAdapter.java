/*
 * Cancel callback that sends the login activity back to its welcome screen when the login flow
 * asks to cancel.
 */
package com.oblezo.android.pico.paltel;

import com.oblezo.android.pico.login.CancelCallback;

final class LoginCallbackAdapter implements CancelCallback {
	final CMMSLoginActivity activity;

	LoginCallbackAdapter(CMMSLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancelRequested() {
		activity.showWelcomeScreen();
	}	
}
