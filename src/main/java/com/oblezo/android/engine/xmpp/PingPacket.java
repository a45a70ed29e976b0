/*
 * IQ packet whose only child element is an empty ping in the urn:xmpp:ping namespace.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.IQ;

final class PingPacket extends IQ
{
  final XmppAdapter adapter;

  PingPacket(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final String getChildElementXML()
  {
    return "<ping xmlns='urn:xmpp:ping'/>";
  }
}
