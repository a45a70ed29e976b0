package com.oblezo.android.engine.xmpp;

import com.oblezo.log.AppLogger;

/**
 * Records each new chat under its participant and attaches a message listener to it.
 */
public final class XmppChatListener implements org.c.a.f_2 {
	private XmppAdapter adapter;

	public XmppChatListener(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void a(final org.c.a.b_2 chat) {
		final String participant = chat.a();
		AppLogger.debug("XMPPChat", "chat created for " + participant);
		this.adapter.pendingPackets.put(participant, chat);
		chat.a(new XmppMessageListener(this.adapter));
	}
}
