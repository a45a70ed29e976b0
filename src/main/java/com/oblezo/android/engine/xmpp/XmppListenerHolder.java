/*
 * Keeps the XmppAdapter given at construction in a private field.
 */
package com.oblezo.android.engine.xmpp;

public final class XmppListenerHolder {
	private XmppAdapter adapter;

	public XmppListenerHolder(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	
}
