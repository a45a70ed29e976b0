package com.oblezo.android.engine.xmpp;

import org.c.a.c.d;

/**
 * Keep-alive ping request.
 */
final class PingPacket extends d
{
  final XmppAdapter adapter;

  PingPacket(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  public final String a()
  {
    return "<ping xmlns='urn:xmpp:ping'/>";
  }
}
