/*
 * Click handler that flags one email entry deleted and redraws the contact's email rows.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.contacts.ContactEmail;
import com.oblezo.ui.GuiUtils;

import java.util.List;

final class AddContactPhoneDoneListener implements View.OnClickListener {

	private final AddContactActivity activity;

	private final ContactEmail phone;

	private final List list;

	AddContactPhoneDoneListener(
		final AddContactActivity activity,
		final ContactEmail phone,
		final List list
	) {
		this.activity = activity;
		this.phone = phone;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		GuiUtils.hideKeyboard(activity, activity.contactImage);
		// Every tapped entry gets isDeleted; only an entry whose rowId is -1 is also removed from
		// the list, the rest stay there flagged.
		phone.isDeleted = true;
		if (phone.rowId == -1L) {
			list.remove(phone);
		}
		activity.populateEmails(activity.contact.getEmails());
	}

}
