package com.welvelix.mcast;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple stanza class for handling roomlist stanzas.
 */
public final class RoomList extends org.jivesoftware.smack.packet.IQ
{
    /**
     * Starts empty and is filled in from a roomlist stanza.
     */
    public List rooms;
    
    public RoomList()
    {
        rooms = new ArrayList();
    }

    @Override
    public final String getChildElementXML()
    {
        // Returns null, so this stanza has no XML form of its own.
        return null;
    }
}
