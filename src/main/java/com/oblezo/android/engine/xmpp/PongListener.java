/*
 * Packet listener that acts only on IQ packets whose id equals the adapter's keepAlivePacketId.
 * For those it calls the adapter's access$1600 and access$1700 in that order; every other packet
 * is ignored.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

final class PongListener
  implements PacketListener
{
  final XmppAdapter adapter;

  PongListener(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void processPacket(Packet packet)
  {
    if ((packet instanceof IQ) && ((IQ)packet).getPacketID().equals(this.adapter.keepAlivePacketId))
    {
      XmppAdapter.access$1600(this.adapter);
      XmppAdapter.access$1700(this.adapter);
    }
  }
}
