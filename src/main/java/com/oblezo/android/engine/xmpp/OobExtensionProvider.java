package com.oblezo.android.engine.xmpp;

import org.c.a.c.k;
import org.c.a.d.b;
import org.xmlpull.v1.XmlPullParser;

/**
 * Hands parsing of the whole element to OobExtension's parser constructor.
 */
final class OobExtensionProvider implements b {
	final XmppAdapter adapter;

	OobExtensionProvider(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	public final k a(final XmlPullParser xmlPullParser) {
		return new OobExtension(xmlPullParser);
	}
}
