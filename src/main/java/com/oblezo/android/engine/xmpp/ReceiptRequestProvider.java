package com.oblezo.android.engine.xmpp;

import org.c.a.c.k;
import org.c.a.d.b;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a receipt request without reading the parser, so any attributes on the element are
 * dropped.
 */
final class ReceiptRequestProvider implements b {
    final XmppAdapter adapter;
	
    ReceiptRequestProvider(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    public final k a(XmlPullParser parser) {
        return new ReceiptExtension(true);
    }
}
