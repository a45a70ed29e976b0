/*
 * Holds one row linking a jid and a local jid to a contact id; the record framework fills it from
 * a column list and writes it back as content values.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;

import java.util.List;

public final class ContactJidRow extends Record {
    public String jid;
    public long contactId;
    public String localJid;

    public ContactJidRow() {
    }

    public ContactJidRow(long contactId, String jid, String localJid) {
        this.jid = jid;
        this.contactId = contactId;
        this.localJid = localJid;
    }

    @Override
    public void populate(List<Column> columns) {
        // Only the jid and contact_id columns are read, so localJid keeps whatever value it
        // already had. A contact_id value must be a Long for the cast to succeed.
        for (Column cv : columns)
            if (cv.columnName.equals("jid"))
                jid = (String) cv.value;
            else if (cv.columnName.equals("contact_id"))
                contactId = (Long) cv.value;
    }

    @Override
    public Record newInstance() {
        return new ContactJidRow();
    }

    @Override
    public ContentValues toContentValues() {
        // The three keys are written exactly as spelled here: LOCAL_JID in upper case, jid and
        // contact_id in lower case.
        ContentValues cv = new ContentValues();
        cv.put("LOCAL_JID", localJid);
        cv.put("jid", jid);
        cv.put("contact_id", contactId);
        return cv;
    }
}
