package com.oblezo.android.pico.fragments;

/**
 * Reloads the chats fragment's data after a roster change, on the handler's thread.
 */
final class XMPPRosterRefreshRunnable implements Runnable {

	final XMPPRosterListener owner;

	XMPPRosterRefreshRunnable(XMPPRosterListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.host.loadData();
	}
}
