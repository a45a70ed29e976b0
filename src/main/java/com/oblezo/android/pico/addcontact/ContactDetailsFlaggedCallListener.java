/*
 * Click handler that starts a call to one phone entry through the details activity with the flag
 * set to true, the counterpart of the direct call listener that passes false.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.pico.sync.PhoneSyncRow;

final class ContactDetailsFlaggedCallListener implements View.OnClickListener {

	private final ContactDetailsActivity activity;

	private final PhoneSyncRow contact;

	ContactDetailsFlaggedCallListener(
		final ContactDetailsActivity activity,
		final PhoneSyncRow contact
	) {
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public void onClick(View v)
	{
		activity.startCall(contact, true);
	}
}
