/*
 * Dialog button handler that cancels the dialog and returns the login activity to its signup
 * screen.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	final CMMSLoginActivity activity;

	RetryDialogListener(CMMSLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.showSignupScreen();
	}
}
