package com.oblezo.android.pico.fragments;

/**
 * Reloads the chats fragment's data after a contacts change, on the handler's thread.
 */
final class XMPPStatusRunnable implements Runnable {

	final XMPPStatusListener owner;

	XMPPStatusRunnable(XMPPStatusListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.host.loadData();
	}
}
