/*
 * Click handler on an email entry's type button that opens the email type dialog for that entry's
 * current position.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;
import android.widget.Button;

import com.oblezo.android.contacts.ContactEmail;

import java.util.List;

final class AddContactPhoneTypeListener
	implements View.OnClickListener
{
	private final AddContactActivity activity;

	private final Button button;

	private final List list;

	private final ContactEmail phone;

	AddContactPhoneTypeListener(
		final AddContactActivity activity,
		final Button button,
		final List list,
		final ContactEmail phone
	)
	{
		this.activity = activity;
		this.button = button;
		this.list = list;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// indexOf runs on each click, so the position follows list changes; if the entry has been
		// removed it yields -1.
		activity.showEmailTypeDialog(button, list.indexOf(phone));
	}
}
