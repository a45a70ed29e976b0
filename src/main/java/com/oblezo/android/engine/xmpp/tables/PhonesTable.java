/*
 * Declares the phone table: each row holds a contactJID with a phone, its lable and location. It
 * has no queries of its own, so reads and writes go through inherited ArchivableTable methods
 * using the name and URI given here.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.ArchivableTable;
import com.oblezo.android.engine.xmpp.db.Column;

import java.util.List;

public final class PhonesTable extends ArchivableTable {
    private static PhonesTable instance;

    private PhonesTable() {
    }

    public static PhonesTable getInstance() {
        if (instance == null) {
            instance = new PhonesTable();
            instance.tableName = "XMPPPhonesTable";
        }
        return instance;
    }

    @Override
    public final List getColumns() {
        // The new columns are appended after those from super.getColumns(), so the base's columns
        // come first.
        List columns = super.getColumns();
        columns.add(new Column("contactJID", String.class));
        columns.add(new Column("phone", String.class));
        columns.add(new Column("lable", String.class));
        columns.add(new Column("location", String.class));
        return columns;
    }

    @Override
    public final String getTag() {
        return "XMPPPhonesTable";
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("XMPPPhonesTable");
    }

    @Override
    public final String getTableName() {
        return "XMPPPhonesTable";
    }

    @Override
    public final String getDefaultSortOrder() {
        return "XMPPPhonesTable";
    }
}
