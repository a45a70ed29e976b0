/*
 * Maps JIDs to contact ids for the local account, so a contact id can list its JIDs and a JID can
 * find its contact. save and deleteJidMapping select on the contact_id and jid pair, while the two
 * lookups select on just one of them. It extends ArchivableTable, and its columns add jid and
 * contact_id to those the base returns.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.ArchivableTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.pico.sync.ContactJidRow;

import java.util.ArrayList;
import java.util.List;

public final class NativeJidsTable extends ArchivableTable {
    private static NativeJidsTable instance;

    private NativeJidsTable() {
    }

    public static NativeJidsTable getInstance() {
        if (instance == null) {
            instance = new NativeJidsTable();
            instance.tableName = "XMPPNativeJidsTable";
        }
        return instance;
    }

    @Override
    public final List getColumns() {
        List columns = super.getColumns();
        columns.add(new Column("jid", String.class));
        columns.add(new Column("contact_id", Long.TYPE));
        return columns;
    }

    public final List getJidsByContactId(long contactId) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "contact_id", true, String.valueOf(contactId));
        List jids = new ArrayList();
        // Fills jids from the jid column of the matching rows through hasRecordInTable, the same
        // helper MucsTable uses for contactJID.
        hasRecordInTable("jid", jids, buffer, "jid");
        return jids;
    }

    public final void save(ContactJidRow row) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "contact_id", true, String.valueOf(row.contactId));
        appendCondition(buffer, true, "jid", true, row.jid);
        // The selection names both the row's contactId and its jid, so countRecords is given
        // exactly that one pair.
        countRecords(row, buffer);
    }

    public final void deleteJidMapping(String jid, long contactId) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "jid", true, jid);
        appendCondition(buffer, true, "contact_id", true, String.valueOf(contactId));
        deleteRows(buffer);
    }

    @Override
    public final String getTag() {
        return "XMPPNativeJidsTable";
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("XMPPNativeJidsTable");
    }

    @Override
    public final String getTableName() {
        return "XMPPNativeJidsTable";
    }

    @Override
    public final String getDefaultSortOrder() {
        return "XMPPNativeJidsTable";
    }

    public final long getContactIdByJid(String jid) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "jid", true, jid);
        Cursor cursor = queryRows(buffer, null, new String[]{"contact_id"});
        // -1 is returned when no row matches or the cursor is null; when several rows share a jid,
        // only the first contact id returned is used.
        long contactId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
            }
            cursor.close();
        }
        return contactId;
    }
}
