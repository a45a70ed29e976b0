package com.oblezo.android.pico.paltel;

import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.SyncListener;

/**
 * SyncListener that ignores every event, for syncs whose results are not needed.
 */
final class NoOpSyncListener implements SyncListener {
	// attributes
	final AddressBookSync owner;

	// ctor
	NoOpSyncListener(AddressBookSync owner) {
		this.owner = owner;
	}

	// SyncListener impl

	@Override
	public final void onSyncComplete() {
		//do nothing
	}

	@Override
	public final void onContactAdded(Contact contact) {
		//do nothing
	}

	@Override
	public final void onContactModified(Contact contact) {
		//do nothing
	}

	@Override
	public final void onContactDeleted(Contact contact) {
		//do nothing
	}
}
