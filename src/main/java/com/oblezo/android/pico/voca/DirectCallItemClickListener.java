/*
 * On a row tap, takes the element at that position of the supplied list as a phone row and passes
 * its phone number to the activity's bindContact rather than dialing it.
 */
package com.oblezo.android.pico.voca;

import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.sync.PhoneSyncRow;

import java.util.List;

final class DirectCallItemClickListener implements AdapterView.OnItemClickListener {

	final DirectYourCallActivity activity;
	final List contacts;
	
	DirectCallItemClickListener(DirectYourCallActivity activity, List options) {
		this.activity = activity;
		this.contacts = options;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {
		final PhoneSyncRow contact = (PhoneSyncRow) contacts.get(position);
		activity.bindContact(contact.getPhoneNumber());
	}
}
