/*
 * Smack provider for receipt elements. It reads the id attribute into a new
 * ReceiptExtension(false), and XmppMessageListener treats a non-null id as confirmation of a sent
 * message.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class ReceiptProvider implements PacketExtensionProvider {
    final XmppAdapter adapter;

    ReceiptProvider(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    public final PacketExtension parseExtension(XmlPullParser parser) {
        ReceiptExtension ext = new ReceiptExtension(false);
        ext.setReceiptId(parser.getAttributeValue("", "id"));
        return ext;
    }
}
