/*
 * Stores group memberships as pairs of contact jid and group name for the local account, behind a
 * lazily created single instance. addToGroup writes one membership with old set to false.
 * removeOldGroups deletes the local account's rows whose old flag is 1. removeContact drops every
 * membership of one contact.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.ArchivableTable;
import com.oblezo.android.engine.xmpp.db.Column;

import java.util.List;

public final class GroupsTable extends ArchivableTable {
    private GroupsTable() {
    }

    private static GroupsTable instance;

    /**
     * The first call creates the instance and assigns tableName. Later calls return it.
     */
    public static GroupsTable getInstance() {
        if (instance == null) {
            instance = new GroupsTable();
            instance.tableName = "XMPPGroupsTable";
        }
        return instance;
    }

    @Override
    public final List getColumns() {
        final List columns = super.getColumns();
        columns.add(new Column("groupe", String.class));
        columns.add(new Column("contactJID", String.class));
        return columns;
    }

    public final void addToGroup(final String aContactJID, final String aGroupName) {
        // Matches the local account, contact and group together, so the update targets that one
        // membership. The values repeat these keys and LOCAL_JID, so the key columns are written
        // along with the cleared old flag.
        final StringBuilder builder = this.localJidClause();
        this.appendCondition(builder, true, "contactJID", true, aContactJID);
        this.appendCondition(builder, true, "groupe", true, aGroupName);
        final ContentValues values = new ContentValues();
        values.put("LOCAL_JID", this.localJid);
        values.put("contactJID", aContactJID);
        values.put("groupe", aGroupName);
        values.put("old", Boolean.valueOf(false));
        this.updateRows(values, builder);
    }

    @Override
    public final String getTag() {
        return "XMPPGroupsTable";
    }

    @Override
    public final Uri getContentUri() {
        return this.buildUri("XMPPGroupsTable");
    }

    @Override
    public final String getTableName() {
        return "XMPPGroupsTable";
    }

    @Override
    public final String getDefaultSortOrder() {
        return "XMPPGroupsTable";
    }

    /**
     * Removes the contact from every group under localJidClause, not from just one.
     */
    public final void removeContact(final String aContactJID) {
        final StringBuilder builder = this.localJidClause();
        this.appendCondition(builder, true, "contactJID", true, aContactJID);
        this.deleteRows(builder);
    }

    public final void removeOldGroups() {
        // Rows that addToGroup wrote keep old false and are not matched here.
        final StringBuilder builder = this.localJidClause();
        this.appendCondition(builder, true, "old", true, "1");
        this.deleteRows(builder);
    }
}
