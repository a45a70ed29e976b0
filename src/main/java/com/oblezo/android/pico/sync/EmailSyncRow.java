/*
 * Holds one synced email row of a contact: the address, the contact id, a numeric type and a sync
 * status. populate reads the row from a column list and toContentValues writes it back. The type
 * becomes a display label through the platform's email address type string array. The sync status
 * is only changed through setSyncStatus and is never read back from the database.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.infra.AppContext;

import java.util.List;

public final class EmailSyncRow extends Record {
    public String email;
    public long contactId;
    private int type;
    private SyncStatus syncStatus = SyncStatus.none;


    private static String typeLabel(int type) {
        String ret;
        String[] types = AppContext.getContext().getResources().getStringArray(android.R.array.emailAddressTypes);
        try {
            // Type numbers count from 1, so type 1 gives the array's first label. A type of 0, a
            // negative type or one past the end throws an index exception, which is caught so the
            // first label is returned instead.
            ret = types[type - 1];
        } catch (Exception e1) {
            ret = types[0];
        }
        return ret;
    }

    public String getTypeLabel() {
        return typeLabel(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public void populate(List<Column> columns) {
        // The casts expect the column types the email table declares: EMAIL as String, CONTACT_ID
        // as Long and TYPE as Integer. SYNC_STATUS is not read, so loaded rows keep the default
        // none status.
        for (Column cv : columns) {
            if (cv.columnName.equals("EMAIL"))
                email = (String) cv.value;
            else if (cv.columnName.equals("CONTACT_ID"))
                contactId = (Long) cv.value;
            else if (cv.columnName.equals("TYPE"))
                type = (Integer) cv.value;
        }
    }

    @Override
    public Record newInstance() {
        return new EmailSyncRow();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("CONTACT_ID", contactId);
        cv.put("EMAIL", email);
        cv.put("TYPE", type);
        // The status is stored in its string form, which matches the String column that the table
        // declares for it.
        cv.put("SYNC_STATUS", syncStatus.toString());
        return cv;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
