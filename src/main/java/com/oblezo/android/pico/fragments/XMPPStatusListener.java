package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.sync.ContactsChangedListener;

/**
 * On any contacts change, posts an XMPPStatusRunnable to the chats fragment's handler, which then
 * reloads its data on that thread.
 */
final class XMPPStatusListener implements ContactsChangedListener {

	final XMPPRecentChatsFragment host;

	XMPPStatusListener(XMPPRecentChatsFragment host) {
		this.host = host;
	}

	@Override
	public final void onContactsChanged() {
		host.handler.post(new XMPPStatusRunnable(this));
	}
}
