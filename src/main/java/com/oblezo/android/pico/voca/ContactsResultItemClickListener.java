/*
 * Opens the contact the user tapped in the result list. The position indexes the activity's
 * contacts list, and that entry goes to openContact.
 */
package com.oblezo.android.pico.voca;

import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.sync.Contact;

final class ContactsResultItemClickListener implements AdapterView.OnItemClickListener {

	final VocaContactsResultActivity activity;
	
	ContactsResultItemClickListener(VocaContactsResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) activity.contacts.get(position);						
		activity.openContact(contact);
		
		// Finishing right after openContact closes this result list once the chosen contact has
		// been handed over.
		activity.finish();
	}
}
