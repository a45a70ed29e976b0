/*
 * Click handler that marks one phone entry deleted and redraws the contact's phone rows.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.ui.GuiUtils;

import java.util.List;

final class AddContactEmailDoneListener implements View.OnClickListener {

	private final AddContactActivity activity;

	private final ContactPhone email;

	private final List list;

	AddContactEmailDoneListener(
		final AddContactActivity activity,
		final ContactPhone email,
		final List list
	) {
		this.activity = activity;
		this.email = email;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		GuiUtils.hideKeyboard(activity, activity.contactImage);
		// Every tapped entry is flagged, but only one whose rowId is -1 is also removed from the
		// list; any other stays in the list carrying isDeleted.
		email.isDeleted = true;
		if (email.rowId == -1L) {
			list.remove(email);
		}
		activity.populatePhones(activity.contact.getPhones());
	}
}
