/*
 * Ends the contact picker with an empty number when the chooser dialog is cancelled, so
 * finishWithNumber dials nothing or returns an empty phone_number extra.
 */
package com.oblezo.android.pico.contacts;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnCancelListener {
	final ContactPicker picker;
	final Activity activity;

	CancelClickListener(ContactPicker picker, Activity activity) {
		this.picker = picker;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.picker.finishWithNumber(this.activity, "", this.picker.requestCode);
		
	}

}
