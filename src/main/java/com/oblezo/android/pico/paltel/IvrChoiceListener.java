/*
 * Dialog choice handler that sets the activity's verification method to IVR, asks the shared login
 * handler to validate with that method, then shows the signup screen.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

final class IvrChoiceListener implements DialogInterface.OnClickListener {
	final CMMSLoginActivity activity;

	IvrChoiceListener(CMMSLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.verificationMethod = "IVR";

		PaltelLoginHandler.getInstance().validateWithCode(activity.verificationMethod);

		activity.showSignupScreen();
	}
}
