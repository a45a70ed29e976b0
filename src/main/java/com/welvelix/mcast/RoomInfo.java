package com.welvelix.mcast;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple stanza class for handling roominfo stanzas.
 */
public final class RoomInfo extends org.jivesoftware.smack.packet.IQ
{
    /**
     * Plain data holder for one room; fields are filled in after construction.
     */
    public String description;
    public String jid;
    public String name;
    public List members = new ArrayList();

    /**
     * Returns null, so this stanza has no XML form of its own.
     */
    @Override
    public final String getChildElementXML()
    {
        return null;
    }
}
