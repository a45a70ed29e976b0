/*
 * Smack extension provider that returns a new AckExtension for each element without reading
 * anything from the parser; the stored adapter is not used.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class SimpleExtensionProvider
  implements PacketExtensionProvider
{
  final XmppAdapter adapter;

  SimpleExtensionProvider(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final PacketExtension parseExtension(XmlPullParser parser)
  {
    return new AckExtension();
  }
}
