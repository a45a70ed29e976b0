/*
 * Click handler on the dial pad header that passes the number typed into numberInput either to
 * ContactUtils.addContact or to the host's add-contact dialog.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.contacts.ContactUtils;

final class DialNumberClickListener implements View.OnClickListener {

	final BaseDialPadHeaderFragment host;

	DialNumberClickListener(BaseDialPadHeaderFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		String number = host.numberInput.getText().toString();

		// The flag resource read for StringIds.dw picks the path; the typed text goes through
		// unchanged and may be empty.
		if (PicoUtils.getFlagResource(StringIds.dw)) {
			ContactUtils.addContact(host.getActivity(), number);
		} else {
			host.showAddContactDialog(number);
		}
	}
}
