/*
 * Sends the activity back to its signup screen when a dialog is cancelled, unless retryPending is
 * already set.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final SBBLoginActivity activity;

	DialogCancelListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		if (!this.activity.retryPending)
			this.activity.showSignupScreen();
	}
}
