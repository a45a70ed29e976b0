/*
 * Represents the signed-in user as a Contact and sends and applies that user's own presence.
 * initialize binds it to the user's jid by replacing the stored contact with a fresh one marked
 * available. sendPresence turns a PresenceStatus into a Smack packet, sends it through the adapter
 * and, only on success, applies it to the contact. buildPresence goes the other way and rebuilds a
 * packet from the stored presence. The user's own vCard is fetched by a VCardLoader on a
 * background thread tracked in loadThread.
 */
package com.oblezo.android.engine.xmpp.presence;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public final class LocalUser
{

    private final List listeners;
    private String jid;
    Contact contact;
    XmppAdapter manager;
    /**
     * Set here and cleared by VCardLoader on its own thread; volatile so that isBusy sees the
     * clearing from other threads.
     */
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

    /**
     * Deletes the stored contact for the jid and then persists the new one, with the jid as both
     * name and presence resource.
     */
    public final void initialize(String jid)
    {
        this.jid = jid;
        contact = new Contact(jid, jid);
        ContactsTable contactsTable = ContactsTable.getInstance();
        contactsTable.deleteContact(jid);
        contact.persist();
    }

    public final void applyPresence(Presence packet, String resource)
    {
        contact.applyPresenceWithResource(packet, resource);
        flushListeners();
    }

    /**
     * Statuses not listed keep a null mode and the available type. The contact changes only after
     * the adapter reports a successful send, so a failed send leaves the local presence as it was.
     */
    public final boolean sendPresence(PresenceStatus status, String msg)
    {
        Presence.Mode packetMode = null;
        Presence.Type packetType = Presence.Type.available;
        switch (status)
        {
            case AVAILABLE:
                packetMode = Presence.Mode.available;
                break;
            case AWAY:
                packetMode = Presence.Mode.away;
                break;
            case BRB:
                packetMode = Presence.Mode.xa;
                break;
            case CHAT:
                packetMode = Presence.Mode.chat;
                break;

            case DND:
                packetMode = Presence.Mode.dnd;
                break;

            // XMPP has no invisible type; as in PresenceHelper.toPacketType it goes out as unavailable.
            case INVISIBLE:
                packetType = Presence.Type.unavailable;
                break;

            case OFFLINE:
                packetType = Presence.Type.unavailable;
                break;

        }
        int priority = XmppAdapter.getInstance().getPresencePriority();
        Presence presence = new Presence(packetType, msg, priority, packetMode);

        XmppAdapter manager = this.manager;
        Presence pkt = presence;
        boolean status1 = manager.sendPresence(pkt);
        if(status1)
        {
            contact.applyPresence(presence);
            flushListeners();
        }
        return status1;
    }

    /**
     * True while the own vCard is being fetched.
     */
    public final boolean isBusy()
    {
        return loadThread != null;
    }

    public final PresenceStatus getStatus()
    {
        return contact.getPresenceStatus();
    }

    /**
     * Starts a loader only when none is running; calls made in the meantime are dropped rather
     * than queued, and the hash goes to the loader to store once the vCard arrives.
     */
    public final void loadVCardAsync(String hash)
    {
        if(loadThread == null)
        {
            loadThread = new Thread(new VCardLoader(this, hash));
            loadThread.start();

        }
    }

    /**
     * Re-reads the stored presence first, so the packet carries the table's status text and
     * priority; while logged out the status maps from OFFLINE.
     */
    public final Presence buildPresence()
    {
        Contact contact = this.contact;
        PresenceRecord presence = contact.presence;
        PresencesTable presencesTable = PresencesTable.getInstance();
        presencesTable.fillPresence(presence);
        PresenceStatus presenceStatus = contact.getPresenceStatus();
        Presence.Mode packetMode = PresenceHelper.toPacketMode(presenceStatus);
        Presence.Type packetType = PresenceHelper.toPacketType(presenceStatus);
        String statusText = contact.getStatusText();
        Presence packet = new Presence(packetType, statusText, contact.presence.priority, packetMode);
        flushListeners();
        return packet;
    }

    /**
     * Returns the contact's status text or show-type label, not a name.
     */
    public final String getDisplayName()
    {
        return contact.getStatusText();
    }

    /**
     * Can be true only while logged in, because getPresenceStatus reports OFFLINE otherwise.
     */
    public final boolean isInvisible()
    {
        PresenceStatus independentStatus = contact.getPresenceStatus();
        PresenceStatus status = PresenceStatus.INVISIBLE;
        return independentStatus == status;

    }

}
