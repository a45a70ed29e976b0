package com.oblezo.android.engine.xmpp.presence;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence2.PresenceHelper;
import com.oblezo.android.engine.xmpp.presence2.PresenceStatus;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;

import java.util.ArrayList;
import java.util.List;

import org.c.a.c.l;
import org.c.a.c.m;
import org.c.a.c.n;

/**
 * The signed-in user's own contact and presence.
 */
public final class LocalUser
{

    private final List listeners;
    private String jid;
    Contact contact;
    XmppAdapter manager;
    volatile Thread loadThread;

    public LocalUser(XmppAdapter manager2)
    {
        listeners = new ArrayList();
        contact = new Contact(manager2);
        manager = manager2;
    }

    // Walks the listener list; nothing is delivered to the entries.
    public final void flushListeners()
    {
        for(Object listener : listeners)
        {
        }
    }

    public final void initialize(String jid)
    {
        this.jid = jid;
        // Deletes any earlier row for this jid before saving the fresh contact.
        contact = new Contact(jid, jid);
        ContactsTable contactsTable = ContactsTable.getInstance();
        contactsTable.deleteContact(jid);
        contact.persist();
    }

    public final void applyPresence(l packet, String resource)
    {
        contact.applyPresenceWithResource(packet, resource);
        flushListeners();
    }

    public final boolean sendPresence(PresenceStatus status, String msg)
    {
        m packetMode = null;
        n packetType = n.available;
        // INVISIBLE and OFFLINE change the packet type and leave the mode null; other statuses
        // keep type available and set a mode.
        switch (status)
        {
            case AVAILABLE:
                packetMode = m.available;
                break;
            case AWAY:
                packetMode = m.away;
                break;
            case BRB:
                packetMode = m.xa;
                break;
            case CHAT:
                packetMode = m.chat;
                break;

            case DND:
                packetMode = m.dnd;
                break;

            case INVISIBLE:
                packetType = n.invisible;
                break;

            case OFFLINE:
                packetType = n.unavailable;
                break;

        }
        int priority = XmppAdapter.getInstance().getPresencePriority();
        l presence = new l(packetType, msg, priority, packetMode);

        XmppAdapter manager = this.manager;
        l pkt = presence;
        boolean status1 = manager.sendPresence(pkt);
        // The local presence is updated only when the send succeeded.
        if(status1)
        {
            contact.applyPresence(presence);
            flushListeners();
        }
        return status1;
    }

    public final PresenceStatus getStatus()
    {
        return contact.getPresenceStatus();
    }

    /**
     * Starts at most one loader at a time; VCardLoader clears loadThread when it ends.
     */
    public final void loadVCardAsync(String hash)
    {
        if(loadThread == null)
        {
            loadThread = new Thread(new VCardLoader(this, hash));
            loadThread.start();

        }
    }

    public final l buildPresence()
    {
        Contact contact = this.contact;
        PresenceRecord presence = contact.presence;
        PresencesTable presencesTable = PresencesTable.getInstance();
        presencesTable.fillPresence(presence);
        PresenceStatus presenceStatus = contact.getPresenceStatus();
        m packetMode = PresenceHelper.toPacketMode(presenceStatus);
        n packetType = PresenceHelper.toPacketType(presenceStatus);
        String statusText = contact.getStatusText();
        l packet = new l(packetType, statusText, contact.presence.priority, packetMode);
        flushListeners();
        return packet;
    }

    /**
     * Returns the status text, not a name.
     */
    public final String getDisplayName()
    {
        return contact.getStatusText();
    }

    public final boolean isInvisible()
    {
        PresenceStatus independentStatus = contact.getPresenceStatus();
        PresenceStatus status = PresenceStatus.INVISIBLE;
        return independentStatus == status;

    }

}
