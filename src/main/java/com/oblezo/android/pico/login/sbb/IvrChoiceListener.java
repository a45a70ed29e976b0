package com.oblezo.android.pico.login.sbb;

import android.content.DialogInterface;

final class IvrChoiceListener implements DialogInterface.OnClickListener {
	final SBBLoginActivity activity;

	IvrChoiceListener(SBBLoginActivity paramSBBLoginActivity) {
		this.activity = paramSBBLoginActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
		this.activity.verificationMethod = "IVR";
		LoginHandler.getInstance().validate(this.activity.verificationMethod);
		this.activity.showSignupScreen();
	}
}
