package com.oblezo.android.pico.login.sbb;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final SBBLoginActivity activity;

	DialogCancelListener(SBBLoginActivity paramSBBLoginActivity) {
		this.activity = paramSBBLoginActivity;
	}

	public void onCancel(DialogInterface paramDialogInterface) {
		if (!this.activity.retryPending)
			this.activity.showSignupScreen();
	}
}
