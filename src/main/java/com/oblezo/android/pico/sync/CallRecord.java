/*
 * Holds one call-log entry (number, contact name, call type, start and end times) and converts it
 * to and from the columns that CallsTable declares. populate fills the fields from a list of
 * Column values read back from the table. toContentValues builds the row to insert and resolves
 * the display name along the way. getDisplayName fills an empty contact name from XmppAdapter and
 * stores it in the field, so later calls and writes reuse it.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.contacts.ContactUtils;

import java.util.List;

public final class CallRecord extends Record {
	private String contactName;
	public String phoneNumber;
	public CallType callType;
	public long startTime;
	public long endTime;

	public CallRecord() {}

	/**
	 * Looks up the contact name from the number through ContactUtils. The int type goes through
	 * CallType.fromCode, so an unknown code becomes ALL.
	 */
	public CallRecord(String accountName, long startTime, long seconds, int callType) {
		this.phoneNumber = accountName;
		this.contactName = ContactUtils.getDisplayName(accountName);
		this.startTime = startTime;
		this.endTime = seconds;
		this.callType = CallType.fromCode(callType);
	}

	/**
	 * Same as the other constructor, but uses the given contact name instead of looking it up.
	 */
	public CallRecord(String accountName, long startTime, long seconds, int callType, String contactName) {
		this.phoneNumber = accountName;
		this.contactName = contactName;
		this.startTime = startTime;
		this.endTime = seconds;
		this.callType = CallType.fromCode(callType);
	}

	public long countCalls(String callType) {
		return CallsTable.getInstance().countCallsByType(phoneNumber, callType);
	}

	public String getDisplayName() {
		// When the name is null or empty, the number's username from XmppAdapter is used instead,
		// and either spelling of "anonymous" is swapped for the localized StringIds.anonymousName
		// text.
		if (contactName == null || contactName.equals("")) {
			contactName = XmppAdapter.getInstance().getUsername(phoneNumber);
			if (contactName.equals("anonymous") || contactName.equals("Anonymous")) contactName = AppContext.getContext().getString(StringIds.anonymousName);
		}
		return XmppAdapter.getInstance().getUsername(contactName);
	}

	@Override
	public void populate(List columns) {
		// Each recognized column name sets its field, and any other column is skipped.
		for (Object element : columns) {
			Column col = (Column) element;
			if (col.columnName.equals("PHONE_NUMBER")) {
				phoneNumber = (String) col.value;
				// toContentValues lowercases the number, so a stored "Anonymous" comes back as
				// "anonymous" and is restored to the capitalized form here.
				if (phoneNumber.equals("anonymous")) phoneNumber = "Anonymous";
				continue;
			}
			if (col.columnName.equals("CONTACT_NAME")) {
				contactName = (String) col.value;
				continue;
			}
			if (col.columnName.equals("START_TIME")) {
				startTime = ((Long) col.value).longValue();
				continue;
			}
			if (col.columnName.equals("END_TIME")) {
				endTime = ((Long) col.value).longValue();
				continue;
			}
			if (col.columnName.equals("CALL_TYPE")) {
				// CALL_TYPE is written in lowercase, so it is uppercased to match the enum
				// constant names. A value that matches no constant makes valueOf throw
				// IllegalArgumentException.
				callType = CallType.valueOf(((String) col.value).toUpperCase());
				continue;
			}
			if (col.columnName.equals("_id")) {
				// _id arrives as an Integer and fills the inherited rowId.
				rowId = ((Integer) col.value).intValue();
				continue;
			}
		}
	}

	private boolean isNew;

	public void setContactName(String name) {
		contactName = name;
	}

	@Override
	public Record newInstance() {
		return new CallRecord();
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues vals = new ContentValues();
		// The number is stored lowercased, and a null phoneNumber throws NullPointerException
		// here.
		vals.put("PHONE_NUMBER", phoneNumber.toLowerCase());
		// getDisplayName may set contactName as a side effect, so the stored name is the resolved
		// one.
		vals.put("CONTACT_NAME", BaseTable.nullToEmpty(getDisplayName()));
		vals.put("START_TIME", new Long(startTime));
		vals.put("END_TIME", new Long(endTime));
		vals.put("CALL_TYPE", callType.toString().toLowerCase());
		// isNew is false on any new instance, so a MISSED call is stored with IS_NEW true and
		// every other type with false.
		vals.put("IS_NEW", !isNew && callType == CallType.MISSED);
		return vals;
	}
}
