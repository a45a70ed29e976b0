/*
 * Click handler on a phone entry's type button that opens the phone type dialog for that entry.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;
import android.widget.Button;

import com.oblezo.android.contacts.ContactPhone;

import java.util.List;

final class AddContactEmailTypeListener
	implements View.OnClickListener
{

	private final AddContactActivity activity;

	private final Button button;

	private final List list;

	private final ContactPhone email;

	AddContactEmailTypeListener(
		final AddContactActivity activity,
		final Button button,
		final List list,
		final ContactPhone email
	)
	{
		this.activity = activity;
		this.button = button;
		this.list = list;
		this.email = email;
	}

	@Override
	public void onClick(View v) {
		// indexOf runs at click time, so the index stays right after rows before it are added or
		// removed; it is -1 if the entry is no longer in the list.
		activity.showPhoneTypeDialog(button, list.indexOf(email));
	}
}
