package com.oblezo.android.pico.fragments;

/**
 * Reloads the chats fragment's data; XMPPRefreshListener queues it when a task finishes.
 */
final class XMPPRefreshRunnable implements Runnable {

	final XMPPRefreshListener owner;

	XMPPRefreshRunnable(XMPPRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.host.loadData();
	}
}
