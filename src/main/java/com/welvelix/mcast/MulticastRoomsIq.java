/*
 * Writes a get IQ asking for the multicast rooms, as one empty query element in the
 * jabber:iq:mcast:rooms namespace. The to and id attributes appear only when set, and no from
 * attribute is written.
 */
package com.welvelix.mcast;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * An IQ stanza for requesting the list of multicast rooms.
 */
public final class MulticastRoomsIq extends Packet
{

    @Override
    public final String toXML()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<iq");
        if (getTo() != null)
            xml.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        if (getPacketID() != null)
            xml.append(" id=\"").append(getPacketID()).append("\"");
        xml.append(" type=\"").append(StringUtils.escapeForXML("get")).append("\">");
        xml.append("<query xmlns=\"jabber:iq:mcast:rooms\"/>");
        xml.append("</iq>");
        return xml.toString();
    }
    
}
