/*
 * Smack extension provider that builds an OobExtension from the parser positioned on the element,
 * so parsing follows OobExtension's rules.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class OobExtensionProvider implements PacketExtensionProvider {
	final XmppAdapter adapter;

	OobExtensionProvider(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	public final PacketExtension parseExtension(final XmlPullParser xmlPullParser) {
		return new OobExtension(xmlPullParser);
	}
}
