package com.welvelix.mcast;

import org.c.a.c.j;
import org.c.a.g.i;

/**
 * An IQ stanza for requesting the list of multicast rooms.
 */
public final class MulticastRoomsIq extends j
{

    /**
     * A get request with an empty rooms query; from is never written, even when set.
     */
    @Override
    public final String g_()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<iq");
        if (f() != null)
            xml.append(" to=\"").append(i.e(f())).append("\"");
        if (e() != null)
            xml.append(" id=\"").append(e()).append("\"");
        xml.append(" type=\"").append(i.e("get")).append("\">");
        xml.append("<query xmlns=\"jabber:iq:mcast:rooms\"/>");
        xml.append("</iq>");
        return xml.toString();
    }
    
}
