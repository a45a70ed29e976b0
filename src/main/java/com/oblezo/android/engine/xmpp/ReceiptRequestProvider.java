/*
 * Smack provider for receipt requests. Each element yields a ReceiptExtension(true) with no id set
 * here, which is the case XmppMessageListener answers by sending a receipt.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class ReceiptRequestProvider implements PacketExtensionProvider {
    final XmppAdapter adapter;
	
    ReceiptRequestProvider(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    public final PacketExtension parseExtension(XmlPullParser parser) {
        return new ReceiptExtension(true);
    }
}
