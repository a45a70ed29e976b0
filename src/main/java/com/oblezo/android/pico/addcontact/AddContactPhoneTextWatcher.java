/*
 * Text watcher that writes the whole current text of a field into the address of its email entry
 * on each change and marks the entry edited.
 */
package com.oblezo.android.pico.addcontact;

import android.text.Editable;
import android.text.TextWatcher;

import com.oblezo.android.contacts.ContactEmail;

final class AddContactPhoneTextWatcher
	implements TextWatcher
{

	private final AddContactActivity activity;

	private final ContactEmail phone;

	AddContactPhoneTextWatcher(
		final AddContactActivity activity,
		final ContactEmail phone
	)
	{
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only onTextChanged acts; the before and after callbacks are left empty.
		phone.setEmailAddress(s.toString());
		phone.isEdited = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
