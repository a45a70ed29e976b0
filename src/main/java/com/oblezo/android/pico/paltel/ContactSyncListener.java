/*
 * Collects the contacts reported during an address-book sync into three lists shared with the
 * caller. When the sync finishes, it hands them to AddressBookSync to apply, or re-checks the
 * synced contacts if nothing changed.
 */
package com.oblezo.android.pico.paltel;

import java.util.List;

import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.SyncListener;

final class ContactSyncListener implements SyncListener {

	// attributes
	final AddressBookSync owner;
	/**
	 * The caller supplies these lists and they are filled in place, so the caller holds the same
	 * entries added here.
	 */
	final List addedItems;
	final List changedItems;
	final List removedItems;

	// ctor
	ContactSyncListener(AddressBookSync owner, List addedItems, List changedItems, List removedItems) {
		this.owner = owner;
		this.addedItems = addedItems;
		this.changedItems = changedItems;
		this.removedItems = removedItems;
	}

	// SyncListener impl

	@Override
	public final void onSyncComplete() {
		//if there are any changes, 
		if (AddressBookSync.hasChanges(
				removedItems, 
				addedItems, 
				changedItems)) {
			//apply them
			AddressBookSync.applyChanges(removedItems, addedItems, changedItems);
		} else {
			// Reached when hasChanges finds nothing to apply.
			AddressBookSync.checkSyncedContacts();
		}
	}

	@Override
	public final void onContactAdded(Contact contact) {
		AddressBookSync.addEntry(removedItems, contact);
	}

	@Override
	public final void onContactModified(Contact contact) {
		AddressBookSync.addEntry(addedItems, contact);
	}

	@Override
	public final void onContactDeleted(Contact contact) {
		AddressBookSync.addEntry(changedItems, contact);
	}
}
