/*
 * Gives single-instance access to the SyncEmailsTable of per-contact email rows, built on the base
 * table's helpers for conditions, queries, updates and deletes. Every contact-scoped operation
 * starts from contactWhere, a CONTACT_ID equality condition. During a sync pass, markDeleted flags
 * all of a contact's rows. resetSyncStatus then drops the rows still flagged and resets the rest
 * to none.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;

import java.util.ArrayList;
import java.util.List;

public final class EmailSyncTable extends BaseTable {
    private static EmailSyncTable instance = null;
    /**
     * Builds a new builder on each call, because callers append more terms to the condition it
     * returns.
     */
    private static StringBuilder contactWhere(long contactId) {
        return appendCondition(new StringBuilder(), false, "CONTACT_ID", true, String.valueOf(contactId));
    }

    private EmailSyncTable() {
    }

    /**
     * The instance is created and given its table name on first use; later calls return the same
     * object.
     */
    public static EmailSyncTable getInstance() {
        if (instance == null) {
            instance = new EmailSyncTable();
            instance.tableName = "SyncEmailsTable";
        }
        return instance;
    }



    @Override
    public String getTableName() {
        return "SyncEmailsTable";
    }

    @Override
    public Uri getContentUri() {
        return super.buildUri("SyncEmailsTable");
    }

    @Override
    public String getDefaultSortOrder() {
        return "SyncEmailsTable";
    }


    /**
     * Sets every row of the contact to deleted. This is the first step before resetSyncStatus
     * removes the rows still left in that state.
     */
    public void markDeleted(long contactId) {
        ContentValues cv = new ContentValues();
        cv.put("SYNC_STATUS", SyncStatus.deleted.toString());
        updateRows(cv, contactWhere(contactId));
    }

    // Removes the contact's rows marked deleted, then clears the status of its remaining rows.
    public void resetSyncStatus(long contactId) {
        StringBuilder where = contactWhere(contactId);
        appendCondition(where, true, "SYNC_STATUS", true, SyncStatus.deleted.toString());
        // The delete has to run before the reset. In the other order, the deleted rows would first
        // be set to none and would then never be removed.
        deleteRows(where);
        where = contactWhere(contactId);
        appendCondition(where, true, "SYNC_STATUS", false, SyncStatus.none.toString());
        ContentValues cv = new ContentValues();
        cv.put("SYNC_STATUS", SyncStatus.none.toString());
        updateRows(cv, where);
    }


    @Override
    public String getTag() {
        return "SyncEmailsTable";
    }


    @Override
    public List<com.oblezo.android.engine.xmpp.db.Column> getColumns() {
        // Adds four columns to the base table's list. These declared types are the ones the row's
        // populate method casts against.
        List<com.oblezo.android.engine.xmpp.db.Column> columns = super.getColumns();
        columns.add(new com.oblezo.android.engine.xmpp.db.Column("EMAIL", String.class));
        columns.add(new Column("TYPE", int.class));
        columns.add(new com.oblezo.android.engine.xmpp.db.Column("CONTACT_ID", long.class));
        columns.add(new Column("SYNC_STATUS", String.class));
        return columns;
    }


    public List<EmailSyncRow> getEmailsForContact(long contactId) {
        List<EmailSyncRow> values = new ArrayList<EmailSyncRow>();
        // hasRecordInList is given an empty EmailSyncRow and the contact condition. The list is
        // returned empty when no row matches.
        hasRecordInList(new EmailSyncRow(), values, contactWhere(contactId));
        return values;
    }

    public void deleteForContact(long contactId) {
        deleteRows(contactWhere(contactId));
    }

    public void saveEmail(EmailSyncRow email) {
        // A row is identified by the contact id and the exact address together, so the same
        // address under two contacts gives two separate rows.
        StringBuilder where = contactWhere(email.contactId);
        appendCondition(where, true, "EMAIL", true, email.email);
        countRecords(email, where);
    }
}
