/*
 * Text watcher that copies every change of a field into the number of its phone entry and flags
 * the entry as edited.
 */
package com.oblezo.android.pico.addcontact;

import android.text.Editable;
import android.text.TextWatcher;

import com.oblezo.android.contacts.ContactPhone;

final class AddContactEmailTextWatcher
	implements TextWatcher
{

	private final AddContactActivity activity;

	private final ContactPhone email;

	AddContactEmailTextWatcher(
		final AddContactActivity activity,
		final ContactPhone email
	) {
		this.activity = activity;
		this.email = email;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The full current text is stored on each change, not just the changed range; the other
		// two callbacks do nothing.
		email.setPhoneNumber(s.toString());
		email.isEdited = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
