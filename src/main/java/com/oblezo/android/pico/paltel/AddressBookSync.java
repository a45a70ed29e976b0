/*
 * Mirrors the local contact tables to CMMS and then updates local sync state and XMPP.
 * checkSyncedContacts collects contacts marked added, modified or deleted into RawAddressBookEntry
 * lists through addEntry. applyChanges sends those lists to CmmsApi.queryRecords in rounds of up
 * to 200 entries per list. After at least one successful round it resets the local sync statuses
 * and either starts XMPP or reloads its roster. The PALTEL_CLEAR_ADDRESSBOOK preference and the
 * static firstSync flag carry "first upload" state between these calls.
 */
package com.oblezo.android.pico.paltel;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.EmailSyncRow;
import com.oblezo.android.pico.sync.EmailSyncTable;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SyncAddressesTable;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.android.pico.sync.SyncStatus;
import com.oblezo.log.AppLogger;
import com.oblezo.permission.Permission;
import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.RawAddressBookEntry;
import com.ixlator.android.cmms.api.AddressBookSyncResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the address book with CMMS.
 */
public final class AddressBookSync extends BaseSyncContacts {

    private static final String TAG = "CMMSAdderessBookRecords";

    /**
     * Reloaded from PALTEL_CLEAR_ADDRESSBOOK by getInstance and by every applyChanges call;
     * applyChanges sets it to false once XMPP has been started after a first sync.
     */
    public static boolean firstSync;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AddressBookSync instance;

    private AddressBookSync() {
    }

    /**
     * Moves up to 200 entries from the head of the given list into a new batch.
     */
    private static List takeBatch(final List entries) {
        final List batch = new ArrayList();
        // Drains the input list in place, so repeated calls walk through it: with 450 entries,
        // three calls return 200, 200 and 50 and leave it empty.
        for (int i = 0; i < 200 && !entries.isEmpty(); i++) {
            batch.add((RawAddressBookEntry) entries.get(0));
            entries.remove(0);
        }
        return batch;
    }

    /**
     * Pushes a single contact at once, but only when the address book is allowed; otherwise it
     * does nothing.
     */
    public static void syncAddressBook(final Contact contact) {
        if (Prefs.getBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK)) {
            final List addedEntries = new ArrayList();

            addEntry(addedEntries, contact);

            // The contact's entry goes in the second (modified) argument of applyChanges, with the
            // added and deleted lists empty.
            applyChanges(new ArrayList(), addedEntries, new ArrayList());
        }
    }

    /**
     * Appends one RawAddressBookEntry for the contact. A null phone or email list becomes an empty
     * list, so the entry always carries non-null collections.
     */
    static void addEntry(final List entries, final Contact contact) {
        final List numbers = new ArrayList();
        List phones = contact.getPhones();
        if (phones != null) {
            for (PhoneSyncRow phone : (List<PhoneSyncRow>) phones) {
                numbers.add(phone.getPhoneNumber());
            }
        }

        final List emails = new ArrayList();
        List emailRows = contact.getEmails();
        if (emailRows != null) {
            for (EmailSyncRow email : (List<EmailSyncRow>) emailRows) {
                emails.add(email.email);
            }
        }
        // The native entry id is the contactId as a decimal string, which applyChanges later turns
        // back into a long for deleted entries; the two other string fields are always empty here.
        entries.add(new RawAddressBookEntry(String.valueOf(contact.contactId), contact.displayName, "", "", emails,
                numbers));
    }

    /**
     * Returns the response of the last round, or null when all three lists are empty or a CMMS
     * call fails. The lists are emptied as a side effect.
     */
    static AddressBookSyncResponse applyChanges(final List addedEntries, final List modifiedEntries,
            final List deletedEntries) {
        boolean refreshXmpp = false;

        // Captured before any round so the XMPP start and the error handling still see the
        // first-sync state after the preference is cleared.
        firstSync = Prefs.getBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK);

        AddressBookSyncResponse response = null;
        try {
            if (firstSync) {
                AppLogger.debug(TAG, "First time adresses book");
            }

            // deletions alone already require an XMPP refresh
            refreshXmpp = !deletedEntries.isEmpty();

            // Ids are collected before the loop because takeBatch empties deletedEntries, leaving
            // nothing to read afterwards.
            final List deletedIds = new ArrayList();
            for (RawAddressBookEntry deletedEntry : (List<RawAddressBookEntry>) deletedEntries) {
                deletedIds.add(Long.parseLong(deletedEntry.getNativeEntryId()));
            }

            while (com.oblezo.android.pico.paltel.AddressBookSync.hasChanges(addedEntries, modifiedEntries,
                    deletedEntries)) {
                AppLogger.debug(TAG, "addedEntries: " + addedEntries.size() + ", modifiedEntries: "
                        + modifiedEntries.size() + ", deletedEntries: " + deletedEntries.size());
                // The clear flag is read on every round and set to false after each successful
                // one. On a first sync with 450 added entries, round 1 sends true and rounds 2 and
                // 3 send false.
                response = CmmsApi.queryRecords(Prefs.getBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK),
                        com.oblezo.android.pico.paltel.AddressBookSync.takeBatch(addedEntries),
                        com.oblezo.android.pico.paltel.AddressBookSync.takeBatch(modifiedEntries),
                        com.oblezo.android.pico.paltel.AddressBookSync.takeBatch(deletedEntries));

                // if successful, set to false (no longer first time)
                com.oblezo.android.pico.prefs.Prefs.setBoolean(
                        com.oblezo.android.pico.prefs.PrefKey.PALTEL_CLEAR_ADDRESSBOOK, false);

                AppLogger.debug(TAG, "response - number of Entries: " + response.getEntries().size());

                refreshXmpp = true;
            }
            AppLogger.debug(TAG, "deleted Ids size: " + deletedIds.size());
            // A response exists only if at least one round succeeded. With empty lists nothing
            // local is touched and XMPP is left alone.
            if (response != null) {
                for (long id : (List<Long>) deletedIds) {
                    AppLogger.debug(TAG, "reset id: " + id);
                    // Each deleted contact is marked deleted and its phone, email and address rows
                    // have their sync status reset.
                    SyncContactsTable.getInstance().markDeleted(id);
                    PhoneSyncTable.getInstance().resetSyncStatus(id);
                    EmailSyncTable.getInstance().resetSyncStatus(id);
                    SyncAddressesTable.getInstance().resetSyncStatus(id);
                }
                com.oblezo.android.pico.paltel.AddressBookSync.resetSyncStatuses();
                if (refreshXmpp) {
                    // The first successful sync starts XMPP and clears the static flag; later
                    // syncs only reload the roster.
                    if (firstSync) {
                        firstSync = false;
                        AppLogger.debug(TAG, "start XMPP");
                        XmppAdapter.startXmpp();
                    } else {
                        AppLogger.debug(TAG, "refresh XMPP");
                        XmppAdapter.getInstance().reloadRoster();
                    }
                } else {
                    AppLogger.debug(TAG, "no need to refresh XMPP");
                }
            }
        } catch (JsonManagerException e) {
            // in first time, if error, we will try to sync again
            if (firstSync) {
                // A failure during a first sync restores the clear preference, so the next attempt
                // again asks CMMS to clear.
                AppLogger.debug(TAG, "First time falild!!!");
                com.oblezo.android.pico.prefs.Prefs
                        .setBoolean(com.oblezo.android.pico.prefs.PrefKey.PALTEL_CLEAR_ADDRESSBOOK, true);
            }
            AppLogger.errorWithThrowable(TAG, "checkAddressBookRecords", e);
            // Even when earlier rounds reached CMMS, the local reset step is skipped and the rows
            // keep their current statuses.
            response = null;
        }
        return response;
    }

    public static AddressBookSync getInstance() {
        // The first call also seeds firstSync from the preference.
        if (instance == null) {
            firstSync = Prefs.getBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK);
            instance = new AddressBookSync();
        }
        return instance;
    }

    static boolean hasChanges(List addedEntries, List modifiedEntries, List deletedEntries) {
        // True when at least one of the three lists still holds entries.
        return !addedEntries.isEmpty() || !modifiedEntries.isEmpty() || !deletedEntries.isEmpty();
    }

    /**
     * Checks if a synchronization is needed and invokes the CMMS sync.
     *
     * @return the CMMS response, an empty response when nothing changed, or null when no check was done
     */
    public static AddressBookSyncResponse checkSyncedContacts() {
        // Stays null when the address book is not allowed, the skip flag is set, or a first sync
        // is running. A check with no changes returns an empty, non-null response instead.
        AddressBookSyncResponse response = null;
        if (Prefs.getBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK)
                && !PicoUtils.getFlagResource(StringIds.skipContactsSync)) {
            if (!BaseSyncContacts.firstSyncInProgress) {
                AppLogger.debug(TAG, "check synced contacts");
                final List addedEntries = new ArrayList();
                final List modifiedEntries = new ArrayList();
                final List deletedEntries = new ArrayList();

                int numberOfContacts = 0;
                SyncContactsTable syncContacts = SyncContactsTable.getInstance();
                // Each status group feeds its own list, so a contact lands in the list matching
                // its stored status.
                List contacts = syncContacts.getContactsByStatus(SyncStatus.added);
                for (Contact contact : (List<Contact>) contacts) {
                    addEntry(addedEntries, contact);
                    numberOfContacts++;
                }

                contacts = syncContacts.getContactsByStatus(SyncStatus.modified);
                for (Contact contact : (List<Contact>) contacts) {
                    addEntry(modifiedEntries, contact);
                    numberOfContacts++;
                }

                contacts = syncContacts.getContactsByStatus(SyncStatus.deleted);
                for (Contact contact : (List<Contact>) contacts) {
                    addEntry(deletedEntries, contact);
                    numberOfContacts++;
                }

                AppLogger.debug(TAG, "number of synced contacts: " + numberOfContacts);

                if (com.oblezo.android.pico.paltel.AddressBookSync.hasChanges(addedEntries, modifiedEntries,
                        deletedEntries)) {
                    response = com.oblezo.android.pico.paltel.AddressBookSync.applyChanges(addedEntries,
                            modifiedEntries, deletedEntries);
                } else {
                    // The empty response lets callers tell "checked, nothing to send" apart from
                    // the null returned for "no check done".
                    response = new AddressBookSyncResponse(new ArrayList());
                }
            }
        } else {
            AppLogger.debug(TAG, "no need to check synced contacts");
        }

        return response;
    };

    public final void syncContacts() throws JsonManagerException {
        // Without the contacts permission it logs and returns before reading any preference, so
        // nothing is synced or reported to the caller.
        if (!PermissionManager.getInstance().checkPermission(Permission.CONTACTS)) {
            AppLogger.error(TAG, "contacts permission is revoked client cannot read contacts");
            return;
        }

        if (Prefs.getBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK)) {
            final List addedEntries = new ArrayList();
            final List modifiedEntries = new ArrayList();
            final List deletedEntries = new ArrayList();

            // The skip flag selects a listener that takes no lists; otherwise ContactSyncListener
            // receives the three empty lists in the order modified, deleted, added.
            syncContacts(PicoUtils.getFlagResource(StringIds.skipContactsSync)
                    ? new NoOpSyncListener(this)
                    : new ContactSyncListener(this, modifiedEntries, deletedEntries, addedEntries));
        }
    }
}
