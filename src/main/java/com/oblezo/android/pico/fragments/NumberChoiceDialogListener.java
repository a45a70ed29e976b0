/*
 * Handles a pick in the number-choice dialog: the row index is used directly as an index into the
 * dial pad fragment's results, and that contact is bound with the currently typed number.
 */
package com.oblezo.android.pico.fragments;

import android.content.DialogInterface;

import com.oblezo.android.pico.sync.Contact;

final class NumberChoiceDialogListener implements DialogInterface.OnClickListener {

	final ShowNumberChoiceClickListener host;

	NumberChoiceDialogListener(ShowNumberChoiceClickListener host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		Contact contact = host.host.results.get(choice);
		host.host.bindCallerInfo(contact, host.host.numberInput.getText().toString());
	}
}
