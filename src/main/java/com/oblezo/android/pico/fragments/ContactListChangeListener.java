package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.sync.ContactsChangedListener;

final class ContactListChangeListener implements ContactsChangedListener  {
	
	final ContactListFragment fragment;
	
	ContactListChangeListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onContactsChanged() {
		if(fragment.handler2 != null) {
			fragment.handler2.post(new ContactListRefreshRunnable(this));
		}
	}

}
