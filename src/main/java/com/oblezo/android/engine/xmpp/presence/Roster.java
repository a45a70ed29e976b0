/*
 * Keeps the stored roster in step with the Smack roster and tells listeners which jids changed.
 * loadContacts and updateContacts rebuild the tables by marking rows old, persisting the current
 * entries and removing what stays old. addContacts adds single entries and records them in
 * addedJids so the next updateContacts keeps them. Each change goes through markChanged, which
 * sets dirty and queues the jid; a RosterRefreshTask started by startRefresh hands the queued jids
 * to each listener on its timer. Subscription requests are held in pendingSubscriptions, and a
 * separate changed flag, read by consumeChanged, tracks them.
 */
package com.oblezo.android.engine.xmpp.presence;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.GroupsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.SyncContactManager;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.android.chat.ChatTracker;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public final class Roster
{

    /**
     * dirty starts true, so the first refresh run notifies listeners even though no jid is queued.
     */
    public Roster(XmppAdapter manager)
    {
        addedJids = new ArrayList();
        listeners = new ArrayList();
        pendingSubscriptions = new HashMap();
        dirty = true;
        pendingJids = new ArrayList();
        this.manager = manager;
    }

    private static void logSubscriptionNone(RosterEntry item)
    {
        RosterPacket.ItemType subscriptionType = item.getType();
        if(subscriptionType == RosterPacket.ItemType.none)
        {
            RosterPacket.ItemStatus pending = item.getStatus();
            if(pending == null);
            else
                if(pending.toString().equals(RosterPacket.ItemStatus.SUBSCRIPTION_PENDING.toString()));
        }
    }
    /**
     * Loads every contact of the local jid and zeroes the unread count of any that has unread
     * messages but no last message time, for example lastMessageTime 0 with unreadCount 3. The
     * total unread count is then passed to ChatTracker under ChatIntentActivity.
     */
    public static void fixUnreadMessages() {
        ContactsTable ct = ContactsTable.getInstance();
        StringBuilder sb = ct.localJidClause();
        List contacts = new ArrayList();
        Contact uc = new Contact(XmppAdapter.getInstance());
        ct.hasRecordInList(uc, contacts, sb);
        AppLogger.debug("aaa", "fixUnreadMessages");
        for(Iterator iterator = contacts.iterator(); iterator.hasNext();)
        {
            Contact contact = (Contact)iterator.next();
            if(contact.lastMessageTime == 0L && contact.unreadCount > 0) {
                AppLogger.debug("aaa", "resetUnreadMessages " + contact.jid);
                XmppAdapter.getInstance();
                String jid = contact.jid;
                ContactsTable.getInstance().resetUnread(jid);
            }
        }
        AppLogger.debug("aaa", "reset " + ContactsTable.getInstance().getTotalUnreadCount());
        ChatTracker.setCount("ChatIntentActivity", ContactsTable.getInstance().getTotalUnreadCount());
    }

    /**
     * Returns the name of each roster group in iteration order; an empty collection gives an empty
     * list.
     */
    private static List extractJids(Collection addresses)
    {
        List groupNames = new ArrayList();
        Iterator iterator = addresses.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            RosterGroup address = (RosterGroup)iterator.next();
            String groupName = address.getName();
            groupNames.add(groupName);
        } while(true);
        return groupNames;
    }

    /**
     * Null or blank input gives the empty string; anything else is trimmed and lowercased, so "
     * Bob@Host " becomes "bob@host".
     */
    private static String normalizeJid(String jid)
    {
        if(jid != null)
        {
            String s = jid.trim();
            if(s.length() != 0)
                return s.toLowerCase();
        }
        return "";
    }

    /**
     * normalizeJid(null) always gives the empty string, so that is the search term passed.
     */
    public final synchronized List getContacts(boolean f)
    {
        String jid = normalizeJid(null);
        ContactsTable contactsTable = ContactsTable.getInstance();
        String s1 = jid;
        return contactsTable.searchContacts(s1, f);
    }

    /**
     * Stops the timer and drops it, so that startRefresh can create a new one.
     */
    public final void cancelRefresh()
    {
        if(refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    public final synchronized void addListener(RosterListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Duplicates are queued as they come. RosterRefreshTask drains the queue and clears dirty
     * while holding this same lock.
     */
    public final synchronized void markChanged(String jid)
    {
        dirty = true;
        pendingJids.add(jid);
    }

    /**
     * A jid that already has a held request is ignored. A subscribe packet is held until
     * addContacts or removeSubscription drops it. An available packet from a jid with no stored
     * contact creates one, with the jid as name, type both and no groups.
     */
    public final void onSubscriptionRequest(String jid, Presence packet)
    {
        RosterRequest request = (RosterRequest)pendingSubscriptions.get(jid);
        if(request != null)
        {
            AppLogger.debug("XMPPContactRoster", "subscriptionRequest, contact is not null?");
        } else
        {
            if(packet.getType() == Presence.Type.subscribe)
            {
                RosterRequest rosterRequest = new RosterRequest(jid, packet);
                pendingSubscriptions.put(jid, rosterRequest);
                changed = true;
                markChanged(jid);
            } else
            if(packet.getType() == Presence.Type.available)
            {
                if(getContact(jid) == null)
                {
                    List groupNames = new ArrayList();
                    Contact newContact = new Contact(jid, jid, RosterPacket.ItemType.both, groupNames);
                    // The string is passed as the presence resource, so the new contact's presence
                    // row is keyed by it.
                    String hash = "no hash";
                    newContact.applyPresenceWithResource(packet, hash);
                    newContact.persist();
                    markChanged(jid);
                }
            }
        }
    }

    /**
     * A null or empty jid gives null; otherwise the jid is mapped through
     * BaseSyncContacts.lookupContactJid before the table lookup.
     */
    public final synchronized Contact getContact(String jid)
    {
        Contact contact = null;
        if(jid != null && !jid.equals(""))
        {
            String lookupJid = BaseSyncContacts.lookupContactJid(jid);
            ContactsTable contactsTable = ContactsTable.getInstance();
            contact = contactsTable.findContact(lookupJid);

        }
        return contact;
    }


    /**
     * Set by subscription changes and cleared by consumeChanged; it is separate from dirty.
     */
    private boolean changed;
    /**
     * Package-visible so that RosterRefreshTask can walk it.
     */
    final List listeners;
    private Timer refreshTimer;
    private final Map pendingSubscriptions;
    /**
     * dirty and pendingJids are both set by markChanged and reset together by RosterRefreshTask.
     */
    boolean dirty;
    List pendingJids;
    private XmppAdapter manager;

    /**
     * s is the timer period in milliseconds, and the first run starts at once. Zero only logs, a
     * timer that already exists is kept, and a negative period makes Timer.schedule throw
     * IllegalArgumentException.
     */
    public final void startRefresh(int s)
    {
        if(s == 0)
        {
            AppLogger.debug("XMPPContactRoster", "XMPP no presence");
        } else
        {
            if(refreshTimer == null)
            {
                refreshTimer = new Timer();
                refreshTimer.schedule(new RosterRefreshTask(this), 0L, s);
            }
        }
    }

    public final synchronized List getAllContacts()
    {
        String s = normalizeJid(null);

        ContactsTable contactsTable = ContactsTable.getInstance();

        return contactsTable.queryContacts(s, false, true, true);
    }
    /**
     * Jids added by addContacts since the last updateContacts, which marks them not old and then
     * empties this list.
     */
    private List addedJids = new ArrayList();
    public final synchronized void removeListener(RosterListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * The conversations that have messages, newest first, whose name contains filter (all of them
     * for a null filter).
     */
    public final synchronized List getRecentChats(String filter)
    {
        List chats = new ArrayList();
        for(Iterator iterator = getAllContacts().iterator(); iterator.hasNext();)
        {
            Contact contact = (Contact)iterator.next();
            // Both sides are lowercased before contains, so the filter "AN" matches the display
            // name "Anna".
            if(contact.lastMessageTime > 0L && (filter == null || contact.getDisplayName().toLowerCase().contains(filter.toLowerCase())))
                chats.add(contact);
        }
        java.util.Collections.sort(chats, new java.util.Comparator() {
            public int compare(Object a, Object b)
            {
                // Comparing b before a gives descending order: a time of 200 sorts ahead of 100.
                return Long.compare(((Contact)b).lastMessageTime, ((Contact)a).lastMessageTime);
            }
        });
        return chats;
    }

    public final synchronized List searchContacts(String s)
    {
        List contacts = null;

        s = normalizeJid(s);
        ContactsTable contactsTable = ContactsTable.getInstance();
        contacts = contactsTable.queryContacts(s, true, false, false);

        return contacts;

    }

    public final void setTyping(String jid, boolean typing)
    {
        Contact contact = getContact(jid);
        if(contact != null)
        {
            contact.typing = typing;
            ContactsTable contactsTable = ContactsTable.getInstance();
            Contact parcelable = contact;
            contactsTable.setTyping(parcelable);

        }
        // Runs even when no contact was found for the jid.
        manager.getMessageStore().refresh(jid);
    }

    // Replaces the stored roster with the given entries; rows not seen again are removed afterwards.
    public final void loadContacts(Collection entries)
    {
        // With roster sync disabled, nothing is marked or removed.
        if(PicoUtils.getFlagResource(StringIds.ROSTER_SYNC_DISABLED))
            return;
        ContactsTable.getInstance().markOld();
        GroupsTable.getInstance().markOld();
        for(Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            RosterEntry item = (RosterEntry)iterator.next();
            // The local user's own entry is skipped.
            if(!item.getUser().equals(manager.getLocalJid()))
            {
                List jids = extractJids(item.getGroups());
                Contact contact = new Contact(item.getUser(), item.getName(), item.getType(), jids);
                contact.unknownContact = false;
                contact.persist();
                // A data-manager reset is requested when the contact has neither a stored vCard
                // nor a presence row.
                if(!ContactsTable.getInstance().hasVCard(item.getUser()) && !PresencesTable.getInstance().hasPresence(item.getUser()))
                    manager.getDataManager().reset();
                logSubscriptionNone(item);
                String details = "added: user=" + item.getUser() + " name=" + item.getName() + " status=" + item.getStatus() + " type=" + item.getType();
                AppLogger.debug("XMPPContactRoster", details);
                SyncContactManager.getInstance();
                SyncContactManager.setContactLabel(contact.jid, contact.nativeContact.contactId);
            }
        }

        // Old contacts are read before removeOldContacts runs, and each one's address-book link
        // gets an empty jid in SyncContactsTable.
        for(Iterator iterator = ContactsTable.getInstance().getOldContacts().iterator(); iterator.hasNext();)
        {
            Contact oldContact = (Contact)iterator.next();
            SyncContactsTable.getInstance().setJid(oldContact.nativeContact.contactId, "");
        }
        ContactsTable.getInstance().removeOldContacts();
        GroupsTable.getInstance().removeOldGroups();
        SyncContactManager.flush();
    }

    /**
     * entries holds jids, and each one must have an entry in the Smack roster, since the result of
     * getEntry is used without a null check. Only missing or unknown contacts are created, but
     * every jid is queued through markChanged, and SyncContactManager.flush runs after each one.
     */
    public final void addContacts(Collection entries)
    {
        if(PicoUtils.getFlagResource(StringIds.ROSTER_SYNC_DISABLED))
            return;
        org.jivesoftware.smack.Roster xmppRoster = manager.getRoster();
        RosterEntry item;
        String user;
        Contact contact;
        for(Iterator iterator = entries.iterator(); iterator.hasNext(); SyncContactManager.flush())
        {
            user = (String)iterator.next();
            item = xmppRoster.getEntry(user);
            contact = getContact(item.getUser());
            if(contact == null || contact.unknownContact)
            {
                user = item.getUser();
                String name = item.getName();
                RosterPacket.ItemType type = item.getType();
                List jids = extractJids(item.getGroups());
                contact = new Contact(user, name, type, jids);
                contact.unknownContact = false;
                contact.persist();
                if(!ContactsTable.getInstance().hasVCard(item.getUser()) && !PresencesTable.getInstance().hasPresence(item.getUser()))
                    manager.getDataManager().reset();
                // Recorded so that the next updateContacts keeps this row even if its entries
                // leave the jid out.
                addedJids.add(item.getUser());
                String details = "added: user=" + item.getUser() + " name=" + item.getName() + " status=" + item.getStatus() + " type=" + item.getType();
                AppLogger.debug("XMPPContactRoster", details);
                logSubscriptionNone(item);
                RosterRequest pending = (RosterRequest)pendingSubscriptions.get(item.getUser());
                // The roster entry answers any held subscription request, so that request is
                // dropped and changed is set.
                if(pending != null)
                {
                    changed = true;
                    pendingSubscriptions.remove(item.getUser());
                    pendingSubscriptions.isEmpty();
                }
                SyncContactManager.getInstance();
                SyncContactManager.setContactLabel(contact.jid, contact.nativeContact.contactId);
            }
            markChanged(item.getUser());
        }
    }

    /**
     * Marks every stored contact and group old, then clears the mark for the addContacts jids and
     * for each jid in entries, whether or not the Smack roster still holds it. Entries found in
     * the roster update an existing contact or create one. Contacts still old at the end lose
     * their address-book link and are removed, and the empty jid is queued to signal the whole
     * sweep.
     */
    public final void updateContacts(Collection entries)
    {
        if(PicoUtils.getFlagResource(StringIds.ROSTER_SYNC_DISABLED))
            return;
        String hash = "";
        Contact contact = null;
        RosterEntry item = null;
        ContactsTable contactsTable1 = ContactsTable.getInstance();
        contactsTable1.markOld();
        GroupsTable groupsTable1 = GroupsTable.getInstance();
        groupsTable1.markOld();
        org.jivesoftware.smack.Roster xmppRoster = manager.getRoster();

        for(Iterator pendingJidsIterator = addedJids.iterator(); pendingJidsIterator.hasNext(); )
        {
            String jidstr1 = (String)pendingJidsIterator.next();

            ContactsTable contactsTable = ContactsTable.getInstance();
            contactsTable.markNotOld(jidstr1);
        }

        // Cleared here, so each addContacts jid is protected for one sweep only.
        addedJids.clear();

        for(Iterator iterator = entries.iterator(); iterator.hasNext();)
        {
            String jidstr = (String)iterator.next();
            item = xmppRoster.getEntry(jidstr);
            ContactsTable contactsTable = ContactsTable.getInstance();
            String s = jidstr;
            contactsTable.markNotOld(s);
            if(item != null)
            {
                contact = getContact(item.getUser());
                if(contact != null)
                {
                    List jids = extractJids(item.getGroups());

                    GroupsTable groupsTable = GroupsTable.getInstance();
                    String s1 = item.getUser();
                    // The old group rows go first because update re-adds one row per group name
                    // through persist.
                    groupsTable.removeContact(s1);
                    contact.unknownContact = false;
                    String name = item.getName();
                    RosterPacket.ItemType type = item.getType();
                    contact.update(name, type, jids);
                    SyncContactManager.getInstance();
                    SyncContactManager.setContactLabel(contact.jid, contact.nativeContact.contactId);
                    hash = "updated: user=" + item.getUser() + " name=" + item.getName() + " status=" + item.getStatus() + " type=" + item.getType();
                    AppLogger.debug("XMPPContactRoster", hash);
                } else
                {
                    String jidstr1 = item.getUser();
                    String s3 = item.getName();
                    RosterPacket.ItemType type = item.getType();
                    contact = new Contact(jidstr1, s3, type, extractJids(item.getGroups()));
                    contact.unknownContact = false;
                    contact.persist();
                    if(!ContactsTable.getInstance().hasVCard(item.getUser()) && !PresencesTable.getInstance().hasPresence(item.getUser()))
                        manager.getDataManager().reset();
                    logSubscriptionNone(item);
                    hash = "added: user=" + item.getUser() + " name=" + item.getName() + " status=" + item.getStatus() + " type=" + item.getType();
                    AppLogger.debug("XMPPContactRoster", hash);
                    SyncContactManager.getInstance();
                    SyncContactManager.setContactLabel(contact.jid, contact.nativeContact.contactId);
                }

                logSubscriptionNone(item);
                markChanged(item.getUser());
            }
        }

        contactsTable1 = ContactsTable.getInstance();
        List oldContacts = contactsTable1.getOldContacts();
        SyncContactsTable syncContactsTable;
        // Each old contact's address-book link gets an empty jid before the rows are removed.
        for(Iterator iterator = oldContacts.iterator(); iterator.hasNext(); syncContactsTable.setJid(contact.nativeContact.contactId, ""))
        {
            contact = (Contact)iterator.next();
            syncContactsTable = SyncContactsTable.getInstance();
        }
        contactsTable1.removeOldContacts();
        groupsTable1.removeOldGroups();
        markChanged("");
        SyncContactManager.flush();
    }

    /**
     * Returns a new list of the held requests.
     */
    public final List getPendingSubscriptions()
    {
        List list = new ArrayList();
        list.addAll(pendingSubscriptions.values());
        return list;
    }

    public final void removeSubscription(String jid)
    {
        pendingSubscriptions.remove(jid);
        changed = true;
        markChanged(jid);
    }

    public final void removeContact(String jid)
    {
        ContactsTable contactsTable = ContactsTable.getInstance();
        contactsTable.deleteContact(jid);
        markChanged(jid);
    }

    /**
     * Returns true once after any subscription change, then false until the next change.
     */
    public final boolean consumeChanged()
    {
        boolean f = changed;
        changed = false;
        return f;
    }
}
