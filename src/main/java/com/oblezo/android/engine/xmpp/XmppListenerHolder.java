package com.oblezo.android.engine.xmpp;

/**
 * Keeps a reference to the adapter.
 */
public final class XmppListenerHolder implements org.c.b.b.a_2 {
	private XmppAdapter adapter;

	public XmppListenerHolder(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	
}
