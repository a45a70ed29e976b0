/*
 * Holds one text message row (number, contact name, body, time, direction, read flag and delivery
 * status) and converts it to and from SmsTable's columns. The constructor looks up the contact
 * name from the number. populate and toContentValues both invert IS_NEW against the isNew field,
 * so a value written and then read back is unchanged.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.pico.contacts.ContactUtils;

import java.util.List;

public final class SmsRecord extends Record {
	public String phoneNumber;
	private String contactName;
	public long startTime;
	public boolean outgoing;
	private boolean isNew;
	public String message;

	public SmsRecord() {}

	/**
	 * Looks up the contact name from the number through ContactUtils. status is left null, which
	 * toContentValues writes as sending.
	 */
	public SmsRecord(String accountName, long time, boolean isOutcoming, boolean isNew, String message) {
		this.phoneNumber = accountName;
		this.contactName = ContactUtils.getDisplayName(accountName);
		this.outgoing = isOutcoming;
		this.isNew = isNew;
		this.message = message;
		this.startTime = time;
	}

	public SmsStatus status;

	public String getDisplayName() {
		// Falls back to the raw number when the contact name is null or empty.
		return contactName != null && !contactName.equals("") ? contactName : phoneNumber;
	}

	@Override
	public void populate(List columns) {
		for (Object element : columns) {
			Column col = (Column) element;
			if (col.columnName.equals("PHONE_NUMBER")) {
				phoneNumber = (String) col.value;
				// Turns a lowercase "anonymous" into the capitalized form, as CallRecord does.
				if (phoneNumber.equals("anonymous")) phoneNumber = "Anonymous";
				continue;
			}
			if (col.columnName.equals("CONTACT_NAME")) {
				contactName = (String) col.value;
				continue;
			}
			if (col.columnName.equals("MESSAGE")) {
				message = (String) col.value;
				continue;
			}
			if (col.columnName.equals("START_TIME")) {
				startTime = ((Long) col.value).longValue();
				continue;
			}
			if (col.columnName.equals("OUTCOMING")) {
				int out = ((Integer) col.value).intValue();
				// Any non-zero OUTCOMING value marks the message as outgoing.
				outgoing = out != 0;
				continue;
			}
			if (col.columnName.equals("IS_NEW")) {
				int is = ((Integer) col.value).intValue();
				// A stored 0 becomes isNew true and a non-zero value becomes false. This mirrors
				// the inversion in toContentValues.
				isNew = is != 0 ? false : true;
				continue;
			}
			if (col.columnName.equals("STATUS")) {
				// STATUS holds the enum constant name as written, so it is matched without any
				// case change.
				status = SmsStatus.valueOf(((String) col.value));
				continue;
			}
			if (col.columnName.equals("_id")) {
				rowId = ((Integer) col.value).intValue();
				continue;
			}
		}
	}

	@Override
	public Record newInstance() {
		return new SmsRecord();
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues vals = new ContentValues();
		vals.put("PHONE_NUMBER", phoneNumber);
		vals.put("CONTACT_NAME", BaseTable.nullToEmpty(contactName));
		vals.put("MESSAGE", message);
		vals.put("START_TIME", new Long(startTime));
		vals.put("OUTCOMING", outgoing);
		// Stored inverted; populate inverts it back.
		vals.put("IS_NEW", !isNew);
		// Status is written from the status field, defaulting to sending when unset.
		vals.put("STATUS", (status != null ? status : SmsStatus.sending).toString());
		return vals;
	}
}
