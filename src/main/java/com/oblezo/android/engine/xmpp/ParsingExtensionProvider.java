/*
 * Smack extension provider that passes the parser to a new ContactExtension, which does all the
 * reading of the element; the stored adapter plays no part.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class ParsingExtensionProvider
  implements PacketExtensionProvider
{
  final XmppAdapter adapter;

  ParsingExtensionProvider(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final PacketExtension parseExtension(XmlPullParser parser)
  {
    return new ContactExtension(parser);
  }
}
