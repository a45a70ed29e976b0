/*
 * Saves the typed number as a contact, either directly or through a dialog.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.contacts.ContactUtils;

final class DialPadSaveListener implements View.OnClickListener {
	final DialPadFragment	fragment;

	DialPadSaveListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		String number = fragment.numberInput.getText().toString();
		// When the add_contact_directly flag is set the contact is added without asking; otherwise
		// the fragment shows its add-contact dialog.
		if (PicoUtils.getFlagResource(StringIds.add_contact_directly)) {
			ContactUtils.addContact(fragment.getActivity(), number);
		} else {
			fragment.showAddContactDialog(number);
		}
	}
}
