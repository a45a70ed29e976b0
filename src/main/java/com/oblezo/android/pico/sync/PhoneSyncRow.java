/*
 * Holds one synced phone row of a contact: the raw number, its form from
 * ContactUtils.normalizeNumber, the contact id, a numeric type and a sync status. The normalized
 * form is always derived by setPhoneNumber, both when a caller sets a number and when populate
 * loads a row. toContentValues writes both forms. The type maps to a label through the platform's
 * phone type string array.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.contacts.ContactUtils;

import java.util.List;

public final class PhoneSyncRow extends Record {
    private String phoneNumber;
    private String e164Number;
    public long contactId;
    private int type;
    private SyncStatus syncStatus = SyncStatus.none;


    private static String typeLabel(int type) {
        String ret;
        String[] types = AppContext.getContext().getResources().getStringArray(android.R.array.phoneTypes);
        try {
            // Type 1 maps to index 0. Any type outside the range from 1 to the array length
            // throws, is caught, and falls back to the first label.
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

    public void setPhoneNumber(String phoneNumber) {
        // Because both fields are assigned together here, e164Number always matches the current
        // phoneNumber.
        e164Number = ContactUtils.normalizeNumber(phoneNumber);
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void populate(List<Column> columns) {
        for (Column cv : columns) {
            // PHONE_NUMBER goes through setPhoneNumber, so the stored PHONE_NUMBER_E164 value is
            // not read and the normalized form is recomputed on each load. SYNC_STATUS is not read
            // either, so it stays none.
            if (cv.columnName.equals("PHONE_NUMBER"))
                setPhoneNumber((String) cv.value);
            else if (cv.columnName.equals("CONTACT_ID"))
                contactId = (Long) cv.value;
            else if (cv.columnName.equals("TYPE"))
                type = (Integer) cv.value;
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public Record newInstance() {
        return new PhoneSyncRow();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("CONTACT_ID", contactId);
        cv.put("PHONE_NUMBER", phoneNumber);
        cv.put("TYPE", type);
        cv.put("PHONE_NUMBER_E164", e164Number);
        cv.put("SYNC_STATUS", syncStatus.toString());
        return cv;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}
