package com.oblezo.android.engine.xmpp;

import org.c.a.c.k;
import org.c.a.d.b;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a receipt acknowledgement, taking the acknowledged message id from the element's "id"
 * attribute.
 */
final class ReceiptProvider implements b {
    final XmppAdapter adapter;

    ReceiptProvider(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    public final k a(XmlPullParser parser) {
        ReceiptExtension ext = new ReceiptExtension(false);
        // The id may be null when the attribute is absent.
        ext.setReceiptId(parser.getAttributeValue("", "id"));
        return ext;
    }
}
