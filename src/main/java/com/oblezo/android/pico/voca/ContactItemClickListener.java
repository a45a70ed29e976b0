/*
 * Turns a tap on a list row into a phone call: the tapped position indexes the supplied list, and
 * that element's phone number is handed to the activity's dialNumber.
 */
package com.oblezo.android.pico.voca;

import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.sync.PhoneSyncRow;

import java.util.List;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final DirectYourCallActivity activity;
	final List contacts;
	
	ContactItemClickListener(DirectYourCallActivity activity, List options) {
		this.activity = activity;
		this.contacts = options;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {
		// The list must hold PhoneSyncRow elements in adapter order, or the cast fails.
		final PhoneSyncRow contact = (PhoneSyncRow) contacts.get(position);
		activity.dialNumber(contact.getPhoneNumber());
	}
}
