/*
 * Hooks every new Smack chat, local or remote, into the adapter. It stores the chat in
 * pendingPackets keyed by participant and attaches a fresh XmppMessageListener for its messages.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.log.AppLogger;

public final class XmppChatListener implements org.jivesoftware.smack.ChatManagerListener {
	private XmppAdapter adapter;

	public XmppChatListener(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void chatCreated(final org.jivesoftware.smack.Chat chat, final boolean createdLocally) {
		final String participant = chat.getParticipant();
		AppLogger.debug("XMPPChat", "chat created for " + participant);
		this.adapter.pendingPackets.put(participant, chat);
		chat.addMessageListener(new XmppMessageListener(this.adapter));
	}
}
