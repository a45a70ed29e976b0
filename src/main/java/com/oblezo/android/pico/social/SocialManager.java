/*
 * Coordinates the social network link and mirrors social contacts into the app's contact tables. A
 * singleton instance holds the connect token, network name, connection listener and task
 * listeners, which ConnectTask and the other tasks read. connect must run before fetchContacts or
 * disconnect can start anything, because both require a stored token. Static sync methods find
 * social contacts by phone or XMPP username and save matching presence contacts, tagging each with
 * one of two negative contactId markers that isSocialAccount and getNetworkType later test.
 */
package com.oblezo.android.pico.social;

import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class SocialManager {

    private static SocialManager instance;

    /**
     * Written by connect just before ConnectTask starts, and read by that task in the background
     * and again in onPostExecute.
     */
    String connectToken;
    String networkName = "FACEBOOK";
    SocialCallback connectionListener;
    /**
     * Raw list with no synchronization; add, remove and notifyListeners are expected to run on one
     * thread.
     */
    final List listeners = new ArrayList();

    /**
     * For each phone of the group, a social contact found by normalized number is synced. When the
     * save succeeds, the call log name is updated to the social display name for that contact's
     * sipUsername.
     */
    public static void syncGroupContacts(final long groupId) {
        final List phones = PhoneSyncTable.getInstance().getPhoneListForContact(groupId);
        for (final ContactPhone contactPhone : (List<ContactPhone>)phones) {
            final SocialContact socialContact = SocialContactsDao.getInstance().findByPhoneNumber(contactPhone.getPhoneNumber());
            if (syncSocialContact(socialContact)) {
                CallsTable.getInstance().updateContactName(socialContact.getDisplayName(), socialContact.sipUsername);
            }
        }
    }

    /**
     * Same lookup as syncGroupContacts, but it starts from a sync Contact's phones and does not
     * touch the call log.
     */
    public static void syncContactGroup(final Contact contact) {
        final List phones = contact.getPhones();
        for (final PhoneSyncRow phoneSyncRow : (List<PhoneSyncRow>)phones) {
            final SocialContact socialContact = SocialContactsDao.getInstance().findByPhoneNumber(phoneSyncRow.getPhoneNumber());
            syncSocialContact(socialContact);
        }
    }

    /**
     * True for either marker set in syncSocialContact, whether or not a sync contact was matched.
     */
    public static boolean isSocialAccount(final com.oblezo.android.engine.xmpp.presence.Contact contact) {
        boolean result = false;
        if (contact.nativeContact.contactId == -12345L || contact.nativeContact.contactId == -54321L) {
            result = true;
        }
        return result;
    }

    /**
     * Returns false for a null social contact; otherwise it returns the result of
     * ContactsTable.saveContact.
     */
    private static boolean syncSocialContact(final SocialContact socialContact) {
        boolean result = false;
        if (socialContact != null) {
            final Contact syncContact = SyncContactsTable.getInstance().getRecordForJid(socialContact.sipUsername);
            com.oblezo.android.engine.xmpp.presence.Contact contact;
            // When a sync contact already exists for the sipUsername, its name and native photo id
            // win, and its JID is set to the social XMPP username so both records point to the
            // same user.
            if (syncContact != null) {
                contact = new com.oblezo.android.engine.xmpp.presence.Contact(socialContact.xmppUsername, syncContact.displayName);
                contact.nativeContact.contactId = -54321L;
                contact.nativeContact.nativePhotoId = syncContact.nativePhotoId;
                SyncContactsTable.getInstance().setJid(syncContact.contactId, socialContact.xmppUsername);
            } else {
                contact = new com.oblezo.android.engine.xmpp.presence.Contact(socialContact.xmppUsername, socialContact.getDisplayName());
                contact.nativeContact.contactId = -12345L;
                contact.nativeContact.nativePhotoId = socialContact.rowId;
            }
            // Both branches mark the contact unknown before saving.
            contact.unknownContact = true;
            result = ContactsTable.getInstance().saveContact(contact);
        }
        return result;
    }

    public static synchronized SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    public final String getNetworkName() {
        return networkName;
    }

    /**
     * Only the -12345 marker maps to "SOCIAL"; contacts matched to a sync contact (-54321) report
     * "NATIVE", as do all others. These are the two strings ContactCursorSource dispatches on.
     */
    public static String getNetworkType(final com.oblezo.android.engine.xmpp.presence.Contact contact) {
        String result = "NATIVE";
        if (contact.nativeContact.contactId == -12345L) {
            result = "SOCIAL";
        }
        return result;
    }

    public final void setConnectionListener(final SocialCallback pConnectionListener) {
        connectionListener = pConnectionListener;
    }

    public static void syncContactByXmppUsername(final String xmppUsername) {
        final SocialContact socialContact = SocialContactsDao.getInstance().findByXmppUsername(xmppUsername);
        syncSocialContact(socialContact);
    }

    /**
     * Static but operates on the passed manager's listener list, calling onFinished on each
     * listener in the order added.
     */
    static void notifyListeners(final SocialManager manager) {
        for (final TaskCallback listener : (List<TaskCallback>)manager.listeners) {
            listener.onFinished();
        }
    }

    public final void addListener(final TaskCallback listener) {
        listeners.add(listener);
    }

    /**
     * Stores the token first because ConnectTask reads connectToken from this manager instead of
     * receiving it as an argument.
     */
    public final void connect(final String token) {
        AppLogger.debug("SocialManager", "runSonnectSocialNetwork");
        connectToken = token;
        new ConnectTask(this, (byte)0).execute(new Void[0]);
    }

    public final void removeListener(TaskCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Starts nothing until ConnectTask has stored a token.
     */
    public final void fetchContacts() {
        AppLogger.debug("SocialManager", "runGetSocialContactsTask");
        if (Prefs.getString(PrefKey.FACEBOOK_TOKEN) != null) {
            new GetSocialContactsTask(this, (byte)0).execute(new Void[0]);
        }
    }

    /**
     * Without a stored token there is nothing to undo, so the listener is told at once that
     * disconnect succeeded, with error code 0.
     */
    public final void disconnect() {
        AppLogger.debug("SocialManager", "runDisconnectSocialNetwork");
        if (Prefs.getString(PrefKey.FACEBOOK_TOKEN) != null) {
            new DisconnectSocialTask(this, (byte)0).execute(new Void[0]);
        } else if (connectionListener != null) {
            connectionListener.onDisconnectFinished(true, 0);
        }
    }

    /**
     * Re-syncs every stored social contact in display-name order.
     */
    public static void syncAllContacts() {
        final List contacts = SocialContactsDao.getInstance().getAllSortedByName();
        for (final SocialContact socialContact : (List<SocialContact>)contacts) {
            syncSocialContact(socialContact);
        }
    }

    /**
     * Rewrites every row's PHONE_NUMBER from its sipUsername through updatePhoneNumber, which
     * normalizes it the same way toContentValues does.
     */
    public static void restoreSipNumbers() {
        final List contacts = SocialContactsDao.getInstance().getAllSortedByName();
        for (final SocialContact socialContact : (List<SocialContact>)contacts) {
            SocialContactsDao.getInstance().updatePhoneNumber(socialContact.socialId, socialContact.sipUsername);
        }
    }

}
