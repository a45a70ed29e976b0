package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Empty element with its own namespace, serialized as <server-ack xmlns="urn:ixlator:ack"/>.
 */
public final class AckExtension implements PacketExtension {

	public String getElementName() {
		return "server-ack";
	}

	public String getNamespace() {
		return "urn:ixlator:ack";
	}

	/**
	 * Builds the XML from getElementName() and getNamespace(), so changing either name changes what is sent.
	 */
	public String toXML() {
		final StringBuilder builder = new StringBuilder();
		builder.append((new StringBuilder("<")).append(getElementName()).append(" xmlns=\"").append(getNamespace())
				.append("\"").append("/>").toString());
		return builder.toString();
	}
}
