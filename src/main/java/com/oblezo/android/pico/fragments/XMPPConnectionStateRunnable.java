package com.oblezo.android.pico.fragments;

/**
 * Runs on the handler's thread and refreshes the chats list, telling refreshList whether the
 * triggering change created a new conversation.
 */
final class XMPPConnectionStateRunnable implements Runnable {

	final XMPPConnectionStateListener owner;

	final boolean newConversation;

	XMPPConnectionStateRunnable(XMPPConnectionStateListener owner, boolean newConversation) {
		this.owner = owner;
		this.newConversation = newConversation;
	}

	@Override
	public final void run() {
		owner.host.refreshList(newConversation);
	}
}
