/*
 * Gives single-instance access to the SyncPhonesTable of per-contact phone rows, storing each
 * number both raw and normalized. Contact-scoped reads and deletes, and the markDeleted then
 * resetSyncStatus steps, all start from a CONTACT_ID condition. Lookups go from a number to
 * contacts, either by a substring match on the raw number or by an exact match on the normalized
 * form. A static flag set by requestNormalization gates normalizePhoneNumbers, which rewrites the
 * normalized column for every row.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.contacts.ContactUtils;

import java.util.ArrayList;
import java.util.List;

public final class PhoneSyncTable extends BaseTable {




    private PhoneSyncTable() {
    }

    private static PhoneSyncTable instance = null;

    /**
     * The flag is static, so all callers share it. It is set by requestNormalization and is not
     * cleared anywhere in this class.
     */
    private static boolean normalizeRequested = false;

    private static StringBuilder contactWhere(long contactId) {
        return appendCondition(new StringBuilder(), false, "CONTACT_ID", true, String.valueOf(contactId));
    }

    public static PhoneSyncTable getInstance() {
        if (instance == null) {
            instance = new PhoneSyncTable();
            instance.tableName = "SyncPhonesTable";
        }
        return instance;
    }

    public static void requestNormalization() {
        normalizeRequested = true;
    }

    /**
     * A static shortcut to the single instance's findContactIdByNumber, returning -1 when no row
     * matches.
     */
    public static long lookupContactId(String number) {
        return PhoneSyncTable.getInstance().findContactIdByNumber(number);
    }

    @Override
    public String getTableName() {
        return "SyncPhonesTable";
    }

    @Override
    public Uri getContentUri() {
        return buildUri("SyncPhonesTable");
    }

    @Override
    public String getDefaultSortOrder() {
        return "SyncPhonesTable";
    }


    @Override
    public String getTag() {
        return "SyncPhonesTable";

    }

    @Override
    public List<com.oblezo.android.engine.xmpp.db.Column> getColumns() {
        List<com.oblezo.android.engine.xmpp.db.Column> columns = super.getColumns();
        columns.add(new com.oblezo.android.engine.xmpp.db.Column("PHONE_NUMBER", String.class));
        columns.add(new com.oblezo.android.engine.xmpp.db.Column("PHONE_NUMBER_E164", String.class));
        columns.add(new Column("TYPE", int.class));
        columns.add(new com.oblezo.android.engine.xmpp.db.Column("CONTACT_ID", long.class));
        columns.add(new Column("SYNC_STATUS", String.class));
        return columns;
    }


    public List<PhoneSyncRow> getPhonesForContact(long contactId) {
        List<PhoneSyncRow> values = new ArrayList<PhoneSyncRow>();
        hasRecordInList(new PhoneSyncRow(), values, contactWhere(contactId));
        return values;
    }

    public void deleteForContact(long contactId) {
        deleteRows(contactWhere(contactId));
    }

    public void savePhone(PhoneSyncRow phone) {
        // Rows are keyed by the contact id plus the exact raw number, so two spellings of the same
        // number stay separate rows.
        StringBuilder where = contactWhere(phone.contactId);
        appendCondition(where, true, "PHONE_NUMBER", true, phone.getPhoneNumber());
        countRecords(phone, where);
    }

    public void markDeleted(long contactId) {
        ContentValues cv = new ContentValues();
        cv.put("SYNC_STATUS", SyncStatus.deleted.toString());
        updateRows(cv, contactWhere(contactId));
    }

    // Removes the contact's rows marked deleted, then clears the status of its remaining rows.
    public void resetSyncStatus(long contactId) {
        StringBuilder where = contactWhere(contactId);
        appendCondition(where, true, "SYNC_STATUS", true, SyncStatus.deleted.toString());
        // Deleting before the reset matters. In the other order, the deleted rows would first be
        // set to none and would then never be removed.
        deleteRows(where);
        where = contactWhere(contactId);
        // This condition is ANDed onto the contact condition, so only this contact's rows whose
        // status is not none are reset.
        appendCondition(where, true, "SYNC_STATUS", false, SyncStatus.none.toString());
        ContentValues cv = new ContentValues();
        cv.put("SYNC_STATUS", SyncStatus.none.toString());
        updateRows(cv, where);
    }

    public List<ContactPhone> getPhoneListForContact(long contactId) {
        List<PhoneSyncRow> phones = getPhonesForContact(contactId);
        List<ContactPhone> ret = new ArrayList<ContactPhone>();
        for (PhoneSyncRow p : phones)
            ret.add(new ContactPhone(0, p.getPhoneNumber()));
        return ret;
    }

    public List<String> findContactIdsByPhone( String number) {
        // Matches any raw number that contains the input, so '1234' matches stored '5551234' and
        // '12345'. sqlEscapeString quotes the value, but a % or _ inside number still acts as a
        // wildcard.
        String where = "PHONE_NUMBER" + " LIKE " + DatabaseUtils.sqlEscapeString("%" + number + "%");
        Cursor cursor = queryWhere(new StringBuilder().append(where));
        List<String> contactIds = new ArrayList<String>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Ids come back as strings, one per matching row, so a contact with two
                    // matching numbers appears twice. A null cursor gives an empty list.
                    contactIds.add(String.valueOf(cursor.getLong(cursor.getColumnIndex("CONTACT_ID"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return contactIds;
    }

    public long findContactIdByNumber( String phone) {
        // The input and the stored rows both go through normalizeNumber, so differently formatted
        // inputs that normalize to the same value match exactly.
        String e164Number = ContactUtils.normalizeNumber(phone);
        StringBuilder where = new StringBuilder();
        appendCondition(where, false, "PHONE_NUMBER_E164", true, e164Number);
        Cursor c = queryWhere(where);
        long contactId = -1;
        if (c != null) {
            // When several rows match, the first row the cursor returns wins. When none match, the
            // initial -1 is returned.
            if (c.moveToFirst())
                contactId = c.getLong(c.getColumnIndex("CONTACT_ID"));
            c.close();
        }
        return contactId;
    }

    // Recomputes the stored E.164 form of every phone number, once requested.
    public void normalizePhoneNumbers() {
        // Does nothing until requestNormalization has been called. Since the flag stays set, each
        // later call repeats the full pass.
        if(normalizeRequested) {
            List<PhoneSyncRow> rows = new ArrayList<PhoneSyncRow>();
            // An empty condition loads every row. populate already recomputes each row's
            // normalized form, and the update below writes that form back.
            hasRecordInList(new PhoneSyncRow(), rows, new StringBuilder());
            for (PhoneSyncRow row : rows) {
                long contactId = row.contactId;
                String origNumber = row.getPhoneNumber();
                String normalizedNumber = ContactUtils.normalizeNumber(row.getPhoneNumber());
                StringBuilder where = contactWhere(contactId);
                // Updates by contact and raw number, so all duplicate rows with the same pair
                // receive the same value.
                appendCondition(where, true, "PHONE_NUMBER", true, origNumber);
                ContentValues cv = new ContentValues();
                cv.put("PHONE_NUMBER_E164", normalizedNumber);
                updateRows(cv, where);
            }
        }
    }

    public String getPhoneTypeLabel(String phone) {
        // Looks up the type by an exact raw-number match; with several matches, the first row's
        // type is used. When nothing matches, type stays -1, types[-2] throws, and the first label
        // is returned.
        int type = -1;
        StringBuilder where = new StringBuilder();
        appendCondition(where, false, "PHONE_NUMBER", true, phone);
        Cursor c = queryWhere(where);
        if (c != null) {
            if (c.moveToFirst()) {
                type = c.getInt(c.getColumnIndex("TYPE"));
            }
            c.close();
        }

        String ret;
        String[] types = AppContext.getContext().getResources().getStringArray(android.R.array.phoneTypes);
        try {
            ret = types[type - 1];
        } catch (Exception e1) {
            ret = types[0];
        }
        return ret;
    }
}
