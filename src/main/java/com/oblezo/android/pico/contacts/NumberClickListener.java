/*
 * Ends the contact picker with the number of the row or radio button that was clicked, through
 * finishWithNumber and the picker's requestCode.
 */
package com.oblezo.android.pico.contacts;

import android.app.Activity;
import android.view.View;

final class NumberClickListener implements View.OnClickListener {
	final ContactPicker picker;
	final Activity activity;
	final String number;
	
	NumberClickListener(ContactPicker contactPicker, Activity activity, String number) {
		this.picker = contactPicker;
		this.activity = activity;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		this.picker.finishWithNumber(this.activity, this.number, this.picker.requestCode);
	}

}
