package com.welvelix.mcast;

import org.c.a.c.j;

/**
 * Accepts only multicast messages and room lists so the manager's listener sees nothing else.
 */
final class McastStanzaFilter implements org.c.a.b.d
{

  	final MulticastManager manager;

    @Override
    public final boolean a(j packet)
    {
        return (packet instanceof MulticastMessage) ||
            (packet instanceof RoomList);
    }

    McastStanzaFilter(MulticastManager multicastmanager)
    {
      this.manager = multicastmanager;
    }

}
