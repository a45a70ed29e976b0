/*
 * Dialog button handler that picks IVR as the verification method. It stores the method on the
 * activity, asks LoginHandler to validate with it and then shows the signup screen.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.DialogInterface;

final class IvrChoiceListener implements DialogInterface.OnClickListener {
	final SBBLoginActivity activity;

	IvrChoiceListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.activity.verificationMethod = "IVR";
		LoginHandler.getInstance().validate(this.activity.verificationMethod);
		this.activity.showSignupScreen();
	}
}
