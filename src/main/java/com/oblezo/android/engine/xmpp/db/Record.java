/*
 * Base for a row object: a rowId plus abstract hooks to fill fields from columns, turn them into
 * ContentValues and create fresh instances.
 */
package com.oblezo.android.engine.xmpp.db;

import android.content.ContentValues;

import java.util.List;

public abstract class Record {

    // Fields -----------------------------------------------------------------

    public long rowId;

    // abstract methods -------------------------------------------------------

    public abstract void populate(List<Column> columns);
    public abstract ContentValues toContentValues();
    public abstract Record newInstance();
}
