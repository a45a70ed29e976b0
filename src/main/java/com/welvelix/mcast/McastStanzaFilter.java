/*
 * Passes three kinds of incoming stanza to the multicast listener: parsed MulticastMessage or
 * RoomList packets, and plain messages whose MulticastMessage conversion gets a namespace, which
 * needs an x-mcast element.
 */
package com.welvelix.mcast;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

final class McastStanzaFilter implements org.jivesoftware.smack.filter.PacketFilter
{

  	final MulticastManager manager;

    @Override
    public final boolean accept(Packet packet)
    {
        return (packet instanceof MulticastMessage) ||
            (packet instanceof RoomList) ||
            (packet instanceof Message && MulticastMessage.fromMessage((Message)packet).namespace != null);
    }

    McastStanzaFilter(MulticastManager multicastmanager)
    {
      this.manager = multicastmanager;
    }

}
