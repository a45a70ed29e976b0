/*
 * Ends the contact picker with an empty number when the chooser's dismiss button is pressed, the
 * same outcome as cancelling the dialog.
 */
package com.oblezo.android.pico.contacts;

import android.app.Activity;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final ContactPicker picker;
	final Activity activity;

	DismissClickListener(ContactPicker picker, Activity activity) {
		this.picker = picker;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.picker.finishWithNumber(this.activity, "", this.picker.requestCode);
	}

}
