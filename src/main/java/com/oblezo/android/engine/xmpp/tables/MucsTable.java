/*
 * Keeps pairs of a group chat (muc) and a contact JID for the local account, together with a
 * placeholder row under contactJID "dummy" for each muc that goes through saveMuc. saveMuc writes
 * that placeholder before each real pair, and getContactJidsByMuc leaves placeholders out.
 * deleteByMuc removes both kinds at once.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;

import java.util.ArrayList;
import java.util.List;

public final class MucsTable extends BaseTable {
    private static MucsTable instance;

    private MucsTable() {
    }

    public static MucsTable getInstance() {
        if (instance == null) {
            instance = new MucsTable();
            instance.tableName = "XMPPMucsTable";
        }
        return instance;
    }

    @Override
    public final List getColumns() {
        List columns = super.getColumns();
        columns.add(new Column("muc", String.class));
        columns.add(new Column("contactJID", String.class));
        return columns;
    }

    public final boolean saveMuc(String contactJid, String muc) {
        // For any other contact this recurses once with "dummy"; the nested call skips this
        // branch, so the recursion stops after one level. Its result is discarded, so the return
        // value reflects only the real pair.
        if (!contactJid.equals("dummy")) {
            saveMuc("dummy", muc);
        }
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "contactJID", true, contactJid);
        appendCondition(buffer, true, "muc", true, muc);
        ContentValues values = new ContentValues();
        // The row carries LOCAL_JID from the inherited localJid field, the same value
        // localJidClause selects on.
        values.put("LOCAL_JID", this.localJid);
        values.put("contactJID", contactJid);
        values.put("muc", muc);
        return updateWhere(values, buffer);
    }

    @Override
    public final String getTag() {
        return "XMPPMucsTable";
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("XMPPMucsTable");
    }

    @Override
    public final String getTableName() {
        return "XMPPMucsTable";
    }

    @Override
    public final String getDefaultSortOrder() {
        return "XMPPMucsTable";
    }

    public final List getContactJidsByMuc(String muc) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "muc", true, muc);
        // The false flag keeps placeholder rows out: rows (m, dummy), (m, a) and (m, b) give [a,
        // b].
        appendCondition(buffer, true, "contactJID", false, "dummy");
        List contacts = new ArrayList();
        hasRecordInTable("contactJID", contacts, buffer, "contactJID");
        return contacts;
    }

    public final void deleteByMuc(String muc) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "muc", true, muc);
        deleteRows(buffer);
    }
}
