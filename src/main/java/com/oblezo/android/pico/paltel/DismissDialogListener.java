/*
 * Dialog button handler that cancels the dialog and moves the login activity to its validation
 * screen, without writing any preference.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final CMMSLoginActivity activity;

	DismissDialogListener(CMMSLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.showValidationScreen();
	}	
}
