/*
 * Packet filter that accepts every Presence packet, whatever its type or sender, and rejects all
 * other packets; the stored adapter plays no part in the decision.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public final class PresenceFilter
  implements PacketFilter
{
  private XmppAdapter adapter;

  public PresenceFilter(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final boolean accept(Packet packet)
  {
    return (packet instanceof Presence);
  }
}
