/*
 * Relays contact-change notifications to the fragment's main handler, so the list is refreshed on
 * that handler's thread rather than the caller's.
 */
package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.sync.ContactsChangedListener;

final class ContactListChangeListener implements ContactsChangedListener  {
	
	final ContactListFragment fragment;
	
	ContactListChangeListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onContactsChanged() {
		// Without a handler the notification is dropped, not queued.
		if(fragment.mainHandler != null) {
			fragment.mainHandler.post(new ContactListRefreshRunnable(this));
		}
	}

}
