/*
 * Click handler that hides the keyboard, logs the click and puts a phone entry with type 1 and an
 * empty number at the top of the phone list before redrawing it.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

final class AddContactPhoneListener implements View.OnClickListener {

	private final AddContactActivity activity;

	AddContactPhoneListener(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GuiUtils.hideKeyboard(activity, activity.contactImage);

		AppLogger.debug(
			"AddContactActivity", "Phone btn clicked"
		);
		// There is no null check here, so the phone list must already exist.
		activity.contact.getPhones().add(0, new ContactPhone(1, ""));
		activity.populatePhones(activity.contact.getPhones());
	}

}
