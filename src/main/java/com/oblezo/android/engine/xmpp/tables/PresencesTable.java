/*
 * Holds presence entries per JID and resource for the local account, with status, show type,
 * priority, time and a hash. fillPresence reads one entry into a PresenceRecord, and setHash and
 * hasPresence write and test the hash of a JID's rows. clearPresences deletes other JIDs' rows.
 * Every selection starts with localJidClause, so only the current local JID's rows are touched.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.presence.PresenceRecord;

import java.util.List;

public final class PresencesTable extends BaseTable {
    private static PresencesTable instance;

    private PresencesTable() {
    }

    public static PresencesTable getInstance() {
        if (instance == null) {
            instance = new PresencesTable();
            instance.tableName = "XMPPPresencesTable";
        }
        return instance;
    }

    @Override
    public final List getColumns() {
        List columns = super.getColumns();
        columns.add(new Column("JID", String.class));
        columns.add(new Column("RESOURCE", String.class));
        columns.add(new Column("statusStr", String.class));
        columns.add(new Column("TIME", Long.TYPE));
        columns.add(new Column("showType", String.class));
        columns.add(new Column("PRIORITY", Integer.TYPE));
        columns.add(new Column("hash", String.class));
        return columns;
    }

    public final void fillPresence(PresenceRecord presence) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "JID", true, presence.jid);
        // The order string ranks a JID's rows by PRIORITY, then TIME, both descending, so rows (5,
        // time 10) and (5, time 20) put the time-20 row first; presence.jid must be set before the
        // call, since it forms the selection.
        hasRecordByColumn(presence, buffer, "PRIORITY DESC ,TIME DESC ");
    }

    /**
     * Stores the given hash, with null written as the empty string, for every matching row.
     */
    public final void setHash(String jid, String hash) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "JID", true, jid);
        ContentValues values = new ContentValues();
        values.put("hash", nullToEmpty(hash));
        updateRows(values, buffer);
    }

    @Override
    public final String getTag() {
        return "XMPPPresencesTable";
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("XMPPPresencesTable");
    }

    @Override
    public final String getTableName() {
        return "XMPPPresencesTable";
    }

    @Override
    public final String getDefaultSortOrder() {
        return "XMPPPresencesTable";
    }

    public final void clearPresences() {
        StringBuilder buffer = localJidClause();
        // The false flag excludes the local JID itself, so its own rows stay while every other
        // JID's rows for this account are deleted.
        appendCondition(buffer, true, "JID", false, this.localJid);
        deleteRows(buffer);
    }

    /**
     * Condition is the given JID with a hash different from the empty string; the result is
     * whether any row matches that condition.
     */
    public final boolean hasPresence(String jid) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "JID", true, jid);
        // Because setHash writes null as the empty string, a JID whose hash was set with null
        // counts as having no presence here.
        appendCondition(buffer, true, "hash", false, "");
        return hasRows(buffer);
    }
}
