/*
 * Dialog button handler that saves the user's consent to address book access in preferences,
 * closes the dialog and sends the login activity to its validation screen.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class AllowAddressBookListener implements DialogInterface.OnClickListener {
	final CMMSLoginActivity activity;

	AllowAddressBookListener(CMMSLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Prefs.setBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK, true);
		activity.showValidationScreen();
	}	
}
