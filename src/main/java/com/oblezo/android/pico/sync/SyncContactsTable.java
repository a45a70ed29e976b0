/*
 * Keeps a local table of contacts keyed by native contact id, holding the display name, JID, hash,
 * favorite flag, photo id, account, company, job and a sync status for each. The static save and
 * update methods copy a native contact into this table. They also rewrite that contact's phone,
 * email and address rows in the sibling sync tables, and relabel existing calls and messages for
 * each phone number. The instance methods, reached through the lazily created singleton, read or
 * write single columns by contact id, or resolve a contact from a JID or a phone number. Removal
 * takes two steps: deleteContact sets the status to deleted, and markDeleted later drops rows in
 * that status and resets the status of the contact's other rows to none.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.NativeJidsTable;
import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.contacts.ContactReader;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.social.SocialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Stores local contact data.
 */
public final class SyncContactsTable extends BaseTable {
    /**
     * Shared instance created on the first getInstance call; every static helper below writes
     * through it.
     */
    private static SyncContactsTable instance = null;

    /**
     * Stores the contact marked modified with its computed hash and maps its phone numbers.
     */
    public static void saveContact(com.oblezo.android.contacts.Contact contact) {
        // Goes through updateContact, so the main row and all child rows are rewritten with status
        // modified and a freshly computed hash. Listeners are notified only after the extra phone
        // mappings are written.
        updateContact(contact, BaseSyncContacts.computeContactHash(contact), SyncStatus.modified);
        List<com.oblezo.android.contacts.ContactPhone> phones = contact.getPhones();
        for (com.oblezo.android.contacts.ContactPhone phone : phones) {
            if (!phone.isDeleted()) {
                savePhoneMapping(contact.getDisplayName(), phone.getNumber());
            }
        }
        BaseSyncContacts.notifyListeners();
    }
    
    /**
     * Stores the contact under the given contact id.
     */
    public static void saveContactWithId(com.oblezo.android.contacts.Contact contact, long contactId) {
        // Unlike updateContact, this sets no hash, sync status, photo, account or company. The
        // name is given and family name joined by one space, so a contact with only a given name
        // gets a trailing space.
        Contact c = new Contact();
        c.setDisplayName(contact.getNameGiven() + " " + contact.getNameFamily());
        c.setContactId(contactId);
        SyncContactsTable.getInstance().updateRecord(c);
        List<com.oblezo.android.contacts.ContactPhone> phones = contact.getPhones();
        // Every phone is saved here, including ones flagged deleted, and no old rows are cleared
        // first.
        for (com.oblezo.android.contacts.ContactPhone phone : phones) {
            PhoneSyncRow p = new PhoneSyncRow();
            p.setContactId(contactId);
            p.setPhoneNumber(phone.getNumber());
            p.setType(phone.getType());
            PhoneSyncTable.getInstance().savePhone(p);
            savePhoneMapping(c.getDisplayName(), phone.getNumber());
        }
        List<com.oblezo.android.contacts.ContactEmail> emails = contact.getEmails();
        for (com.oblezo.android.contacts.ContactEmail email : emails) {
            EmailSyncRow e = new EmailSyncRow();
            e.setContactId(contactId);
            e.setEmail(email.getEmail());
            e.setType(email.getType());
            EmailSyncTable.getInstance().saveEmail(e);
        }
        List<com.oblezo.android.contacts.PostalAddress> addresses = contact.getPostalAddresses();
        for (com.oblezo.android.contacts.PostalAddress address : addresses) {
            PostalAddress a = new PostalAddress();
            a.setContactId(contactId);
            a.setAddress(address.getFormattedAddress());
            a.setType(address.getTypeCode());
            SyncAddressesTable.getInstance().updateAddress(a);
        }
        // Group sync gets the in-memory record built above, not a row read back from the table.
        SocialManager.getInstance().syncContactGroup(c);
        BaseSyncContacts.notifyListeners();
    }    
    
    /**
     * Rewrites the contact's main row and replaces all of its child rows, stamping each with the
     * given status. Unlike saveContact, it does not notify listeners.
     */
    public static void updateContact(com.oblezo.android.contacts.Contact contact, Long hash, SyncStatus status) {
        Contact c = new Contact();
        c.setDisplayName(contact.getDisplayName());
        c.setContactId(contact.getContactId());
        c.setNativePhotoId(contact.getPhotoId());
        c.setFavorite(contact.isFavorite());
        c.setAccountName(contact.getAccountName());
        c.setAccountType(contact.getAccountType());
        c.setCompany(contact.getCompany());
        c.setJob(contact.getCompanyTitle());
        c.setHash(hash);
        c.setSyncStatus(status);
        c.setNameAsNumber(contact.getDisplayName());
        SyncContactsTable.getInstance().updateRecord(c);

        // phones
        PhoneSyncTable.getInstance().deleteForContact(contact.getContactId());
        List<com.oblezo.android.contacts.ContactPhone> phones = contact.getPhones();
        for (com.oblezo.android.contacts.ContactPhone phone : phones) {
            // Deleted phones are skipped both as rows and for the call and message relabelling.
            if (!phone.isDeleted()) {
                PhoneSyncRow p = new PhoneSyncRow();
                p.setContactId(contact.getContactId());
                p.setPhoneNumber(phone.getNumber());
                p.setType(phone.getType());
                p.setSyncStatus(status);
                PhoneSyncTable.getInstance().savePhone(p);
                savePhoneMapping(contact.getDisplayName(), phone.getNumber());
            }
        }

        // emails
        EmailSyncTable.getInstance().deleteForContact(contact.getContactId());
        List<com.oblezo.android.contacts.ContactEmail> emails = contact.getEmails();
        for (com.oblezo.android.contacts.ContactEmail email : emails) {
            if (!email.isDeleted()) {
                EmailSyncRow e = new EmailSyncRow();
                e.setContactId(contact.getContactId());
                e.setEmail(email.getEmail());
                e.setType(email.getType());
                e.setSyncStatus(status);
                EmailSyncTable.getInstance().saveEmail(e);
            }
        }

        // addresses
        SyncAddressesTable.getInstance().deleteForContact(contact.getContactId());
        List<com.oblezo.android.contacts.PostalAddress> addresses = contact.getPostalAddresses();
        for (com.oblezo.android.contacts.PostalAddress address : addresses) {
            if (!address.isDeleted()) {
                PostalAddress a = new PostalAddress();
                a.setContactId(contact.getContactId());
                a.setAddress(address.getFormattedAddress());
                a.setType(address.getTypeCode());
                a.setSyncStatus(status);
                SyncAddressesTable.getInstance().updateAddress(a);
            }
        }

        SocialManager.getInstance().syncContactGroup(c);
    }

    /**
     * Updates the contact's name for existing calls and messages.
     */
    private static void savePhoneMapping(String contactName, String phoneNumber) {
        CallsTable.getInstance().updateContactName(contactName, phoneNumber);
        SmsTable smsTable = SmsTable.getInstance();
        StringBuilder where = new StringBuilder();
        // In this class's calls, the second flag is false for the first condition and true when
        // joining another one. The fourth flag is true for equals and false for not equals.
        SmsTable.appendCondition(where, false, "PHONE_NUMBER", true, phoneNumber);
        ContentValues values = new ContentValues();
        values.put("CONTACT_NAME", contactName);
        smsTable.updateRows(values, where);
    }	

    /**
     * Builds an in-memory record only; nothing is written. It has no hash, JID or sync status, and
     * it keeps phones, emails and addresses even when they are flagged deleted.
     */
    public static Contact buildRecord(com.oblezo.android.contacts.Contact contact) {
        Contact c = new Contact();
        c.setDisplayName(contact.getDisplayName());
        c.setContactId(contact.getContactId());
        c.setNativePhotoId(contact.getPhotoId());
        c.setFavorite(contact.isFavorite());
        c.setAccountName(contact.getAccountName());
        c.setAccountType(contact.getAccountType());
        c.setCompany(contact.getCompany());
        c.setJob(contact.getCompanyTitle());
        c.setNameAsNumber(contact.getDisplayName());

        // Clears any lists first so that only the native contact's current entries end up in the
        // record.
        c.resetLists();
        List<com.oblezo.android.contacts.ContactPhone> phones = contact.getPhones();
        for (com.oblezo.android.contacts.ContactPhone phone : phones) {
            PhoneSyncRow p = new PhoneSyncRow();
            p.setContactId(contact.getContactId());
            p.setPhoneNumber(phone.getNumber());
            p.setType(phone.getType());
            c.addPhone(p);
        }
        List<com.oblezo.android.contacts.ContactEmail> emails = contact.getEmails();
        for (com.oblezo.android.contacts.ContactEmail email : emails) {
            EmailSyncRow e = new EmailSyncRow();
            e.setContactId(contact.getContactId());
            e.setEmail(email.getEmail());
            e.setType(email.getType());
            c.addEmail(e);
        }
        List<com.oblezo.android.contacts.PostalAddress> addresses = contact.getPostalAddresses();
        for (com.oblezo.android.contacts.PostalAddress address : addresses) {
            PostalAddress a = new PostalAddress();
            a.setContactId(contact.getContactId());
            a.setAddress(address.getFormattedAddress());
            a.setType(address.getTypeCode());
            c.addPostalAddress(a);
        }
        return c;
    }

    /**
     * The table name is assigned only when the instance is created, so every later caller gets the
     * same configured object.
     */
    public static SyncContactsTable getInstance() {
        if (instance == null) {
            instance = new SyncContactsTable();
            instance.tableName = "SyncContactsTable";
        }
        return instance;
    }

    /**
     * Returns a new builder on each call, because several callers append extra conditions to it.
     */
    private static StringBuilder contactIdWhere(long contactId) {
        return appendCondition(new StringBuilder(), false, "CONTACT_ID", true, String.valueOf(contactId));
    }

    /**
     * @return the native photo id stored for this contact, or -1
     */
    public final long getNativePhotoId(long contactId) {
        // Stays at -1 when the cursor is null or no row matches; otherwise the first matching row
        // wins.
        long nativePhotoId = -1;
        Cursor c = queryRows(contactIdWhere(contactId), null, new String[]{"NATIVE_PHOTO_ID"});
        if (c != null) {
            if (c.moveToFirst()) {
                nativePhotoId = c.getLong(c.getColumnIndex("NATIVE_PHOTO_ID"));
            }
            c.close();
        }
        return nativePhotoId;
    }

    @Override
    public final List getColumns() {
        // Adds this table's columns to the base list. Queries in this class use these exact names,
        // including "DIAPLAY_NAME", so a rename here must be matched in getContacts,
        // getDisplayName and findDisplayName.
        List l = super.getColumns();
        l.add(new Column("DIAPLAY_NAME", String.class));
        l.add(new Column("JID", String.class));
        l.add(new Column("NAME_AS_NUMBER", String.class));
        l.add(new Column("HASH", long.class));
        l.add(new Column("FAVORITE", int.class));
        l.add(new Column("NATIVE_PHOTO_ID", long.class));
        l.add(new Column("CONTACT_ID", long.class));
        l.add(new Column("SYNC_STATUS", String.class));
        l.add(new Column("SENT_TO_CMMS", String.class));
        l.add(new Column("ACCOUNT_NAME", String.class));
        l.add(new Column("ACCOUNT_TYPE", String.class));
        l.add(new Column("COMPANY", String.class));
        l.add(new Column("JOB", String.class));
        return l;
    }

    /**
     * Returns an untyped list filled by the base class from rows whose status string equals the
     * given status. The empty Contact acts as the template for each row.
     */
    public final List getContactsByStatus(SyncStatus status) {
        List l = new ArrayList();
        StringBuilder where = new StringBuilder();
        appendCondition(where, false, "SYNC_STATUS", true, status.toString());
        hasRecordInList(new Contact(), l, where);
        return l;
    }

    /**
     * @return contacts that haven't been deleted, sorted by display name ignoring upper/lower case
     */
    public final synchronized List<Contact> getContacts(boolean favoritesOnly) {
        List<Contact> contacts = new ArrayList<Contact>();
        StringBuilder order = new StringBuilder();
        order.append("DIAPLAY_NAME");
        // Sorting with NOCASE puts "alice" and "Bob" in that order rather than uppercase first.
        order.append(" COLLATE NOCASE ASC ");        
        StringBuilder w = new StringBuilder();
        appendCondition(w, false, "SYNC_STATUS", false, SyncStatus.deleted.toString());
        if (favoritesOnly) {
            // Appended to the not-deleted condition, so favorites that are marked deleted are
            // still left out.
            appendCondition(w, true, "FAVORITE", true, "1");
        }
        hasRecordInListBy(new Contact(), contacts, w, order.toString());
        return contacts;
    }

    /**
     * Assumes an entry is stored for the id already.<br/>
     * For new entries, use {@link #updateRecord(Contact)}
     */
    public final void setJid(long contactId, String jid) {
        StringBuilder where = contactIdWhere(contactId);
        ContentValues v = new ContentValues();
        v.put("JID", jid);
        // Changes nothing when no row has this contact id; no row is created.
        updateRows(v, where);
    }

    /**
     * Updates the favorite flag, assuming the contact is already in the table.
     */
    public final void setFavorite(long contactId, boolean favorite) {
        ContentValues v = new ContentValues();
        v.put("FAVORITE", favorite);
        updateRows(v, contactIdWhere(contactId));
    }

    public final void updateRecord(Contact c) {
        // The write is handed to the base class's countRecords, scoped by this contact's id.
        // saveContact, saveContactWithId and updateContact all store their rows through this
        // method.
        countRecords(c, contactIdWhere(c.getContactId()));
    }

    /**
     * @return the JID of the contact
     */
    public final String getJid(long contactId) {
        // Null when the cursor is null, when no row matches, or when the stored JID is null.
        String jid = null;
        Cursor c = queryRows(contactIdWhere(contactId), null, new String[]{"JID"});
        if (c != null) {
            if (c.moveToFirst()) {
                jid = c.getString(c.getColumnIndex("JID"));
            }
            c.close();
        }
        return jid;
    }

    @Override
    public final String getTag() {
        return "SyncContactsTable";
    }

    /**
     * @return the display name of the contact
     */
    public final String getDisplayName(long contactId) {
        // Reads the first matching row whether or not it is marked deleted.
        String name = null;
        StringBuilder where = contactIdWhere(contactId);
        Cursor c = queryRows(where, null, new String[]{"DIAPLAY_NAME"});
        if (c != null) {
            if (c.moveToFirst()) {
                name = c.getString(c.getColumnIndex("DIAPLAY_NAME"));
            }
            c.close();
        }
        return name;
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("SyncContactsTable");
    }

    /**
     * Returns the stored, not deleted record of the contact when a hash is stored for it,
     * otherwise builds the record from the native contact.
     */
    public final Contact getRecord(long contactId) {
        Contact contact = null;
        // -1 means no hash was read. A stored hash of -1 is treated the same way and leads to the
        // native read below.
        long hash = -1;
        
        // During the first sync the table isn't filled yet, so the native contact is read instead
        if (!BaseSyncContacts.firstSyncInProgress){
        	// Looks at any row for the id, including one marked deleted, to decide whether the
        	// table holds this contact.
        	Cursor c = queryRows(contactIdWhere(contactId), null, new String[]{"HASH"});
        	if (c != null) {
        		if (c.moveToFirst()) {
        			hash = c.getLong(c.getColumnIndex("HASH"));
        		}
        		c.close();
        	}
        	
        	if (hash != -1) {
        		Contact dbContact = new Contact();
        		StringBuilder where = contactIdWhere(contactId);
        		appendCondition(where, true, "SYNC_STATUS", false, SyncStatus.deleted.toString());
        		// Fills dbContact only from a row that is not marked deleted. For example, contact
        		// 42 with hash 123 and status deleted leaves the display name null, and the method
        		// then returns null without reading the native contact.
        		hasRecord(dbContact, where);
        		if (dbContact.getDisplayName() != null) {
        			contact = dbContact;
        		}
        		return contact;
        	}
        }
        
        // Reached only during the first sync or when no hash was found. The native contact is
        // converted by buildRecord, so the result carries no JID or hash.
        if (contact == null) {
        	com.oblezo.android.contacts.Contact c = ContactReader.getContact(contactId);
        	if (c != null) {
        		contact = SyncContactsTable.buildRecord(c);
        	}

        }    
        return contact;
    }

    @Override
    public final String getTableName() {
        return "SyncContactsTable";
    }

    /**
     * Deletes the row whatever its status; child rows in the other sync tables are left alone.
     */
    public final void purgeContact(long contactId) {
        deleteRows(contactIdWhere(contactId));
    }

    @Override
    public final String getDefaultSortOrder() {
        return "SyncContactsTable";
    }

    /**
     * Removes the contact's row if it is marked deleted, then resets the sync status
     * of the contact's other rows to none.
     */
    public final void markDeleted(long contactId) {
        StringBuilder w = contactIdWhere(contactId);
        appendCondition(w, true, "SYNC_STATUS", true, SyncStatus.deleted.toString());
        // Only a row already in status deleted is removed, so a contact whose status deleteContact
        // has not set yet survives this step.
        deleteRows(w);
        StringBuilder w2 = contactIdWhere(contactId);
        // Rows already at none are excluded from the update, so only modified or other statuses
        // are reset.
        appendCondition(w2, true, "SYNC_STATUS", false, SyncStatus.none.toString());
        ContentValues v = new ContentValues();
        v.put("SYNC_STATUS", SyncStatus.none.toString());
        updateRows(v, w2);
    }

    /**
     * Marks the contact deleted.<br/>
     * Its JID, if any, is marked unknown, and its calls and messages show the phone number instead of the name.
     */
    public final void deleteContact(long contactId) {
        // Read before the status is changed, because getRecord skips rows marked deleted and would
        // otherwise return null. The record may come from the native contact when the table holds
        // no hash.
        Contact contact = getRecord(contactId);
        if (contact != null) {
            List phones = contact.getPhones();

            String jid = contact.getJid();
            // Only a non-empty JID is passed on to the contacts table.
            if (jid != null && !jid.equals("")) {
                ContactsTable.getInstance().markUnknown(jid);
            }
            Iterator itr  = phones.iterator();
            while (itr.hasNext()) {
                PhoneSyncRow phone = (PhoneSyncRow)itr.next();
                // Passing the number as the name makes calls and messages show the number once the
                // contact is gone.
                savePhoneMapping(phone.getPhoneNumber(), phone.getPhoneNumber());
            }
            ContentValues v = new ContentValues();
            v.put("SYNC_STATUS", SyncStatus.deleted.toString());
            // Sets the status only; the row stays until markDeleted or purgeContact removes it.
            updateRows(v, contactIdWhere(contactId));
        }
    }

    public final String findDisplayName(String addressOrJid) {
        String name = null;
        if (addressOrJid == null) {
            // name already null
        } else {
            StringBuilder where = new StringBuilder();
            // The flag decides how the JID is matched. With it set, the id comes from the native
            // JID table; otherwise the JID column of this table is compared directly.
            if (PicoUtils.getFlagResource(StringIds.NATIVE_JID_LOOKUP)) {
                long contactId = NativeJidsTable.getInstance().getContactIdByJid(addressOrJid);
                appendCondition(where, false, "CONTACT_ID", true, String.valueOf(contactId));
            } else {
                appendCondition(where, false, "JID", true, addressOrJid);
            }
            // Deleted rows never supply a name, so a contact marked deleted resolves to null.
            appendCondition(where, true, "SYNC_STATUS", false, SyncStatus.deleted.toString());
            Cursor c = queryRows(where, null, new String[]{"DIAPLAY_NAME"});
            if (c != null) {
                if (c.moveToFirst()) {
                    name = c.getString(c.getColumnIndex("DIAPLAY_NAME"));
                }
                c.close();
            }
        }
        return name;
    }

    /**
     * @return the stored hash of every contact, keyed by contact id
     */
    public final HashMap getHashesByContactId() {
        HashMap map = new HashMap();
        // The empty condition reads every row, including deleted ones. If two rows share a contact
        // id, the one read last sets its hash in the map.
        Cursor c = queryRows(new StringBuilder(), null, new String[]{"HASH", "CONTACT_ID"});
        if (c != null) {
            if (c.moveToFirst()) {
                int contactIdCol = c.getColumnIndex("CONTACT_ID");
                int hashCol = c.getColumnIndex("HASH");
                do {
                    long id = c.getLong(contactIdCol);
                    long hash = c.getLong(hashCol);
                    // Keys and values are boxed Longs, so callers must look up with a Long, not an
                    // Integer.
                    map.put(id, hash);
                } while (c.moveToNext());
            }
            c.close();
        }
        return map;
    }

    public final Contact getRecordByJid(String jid) {
        Contact contact = null;
        if (jid == null) {
            // contact already null
        } else {
            contact = new Contact();
            StringBuilder where = new StringBuilder();
            long contactId = -1;
            if (PicoUtils.getFlagResource(StringIds.NATIVE_JID_LOOKUP)) {
                contactId = NativeJidsTable.getInstance().getContactIdByJid(jid);
                appendCondition(where, false, "CONTACT_ID", true, String.valueOf(contactId));
            } else {
                appendCondition(where, false, "JID", true, jid);
            }
            hasRecord(contact, where);
            // In the JID-column branch, contactId stays -1, so a missing match gives null. In the
            // native branch, any id other than -1 returns the record even if no row matched. This
            // lookup does not skip deleted rows.
            if (contact.getJid() == null && contactId == -1) {
                contact = null;
            }
        }
        return contact;
    }

    /**
     * Looks up the contact id for the address in the phone sync table.
     *
     * @return the display name of that contact, or null if no contact has the address
     */
    public final String getDisplayNameForJid(String addressOrJid) {
        // -1 from the phone table means no contact has this number.
        long contactId = PhoneSyncTable.getInstance().findContactIdByNumber(addressOrJid);
        return contactId == -1 ? null : getDisplayName(contactId);
    }

    /**
     * Looks up the contact id for the address in the phone sync table.
     * Unlike {@link #getDisplayNameForJid(String)}, the whole contact is returned.
     *
     * @return the contact that has the address, otherwise null
     */
    public final Contact getRecordForJid(String addressOrJid) {
        long contactId = PhoneSyncTable.getInstance().findContactIdByNumber(addressOrJid);
        // Uses getRecord, so the result can come from the native contact and is null when the
        // stored row is marked deleted.
        return contactId == -1 ? null : getRecord(contactId);
    }

}
