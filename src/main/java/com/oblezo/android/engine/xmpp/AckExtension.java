package com.oblezo.android.engine.xmpp;

import org.c.a.c.k;

/**
 * Empty element with its own namespace, serialized as <server-ack xmlns="urn:ixlator:ack"/>.
 */
public final class AckExtension implements k {

	public String a() {
		return "server-ack";
	}

	public String b() {
		return "urn:ixlator:ack";
	}

	/**
	 * Builds the XML from a() and b(), so changing either name changes what is sent.
	 */
	public String c() {
		final StringBuilder builder = new StringBuilder();
		builder.append((new StringBuilder("<")).append(a()).append(" xmlns=\"").append(b())
				.append("\"").append("/>").toString());
		return builder.toString();
	}
}
