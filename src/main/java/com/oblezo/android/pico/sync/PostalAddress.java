/*
 * Holds one postal address row of a contact, mapped to and from the columns that
 * SyncAddressesTable declares. type is a numeric address kind whose label comes from the
 * platform's postalAddressTypes string array. syncStatus, none by default, is written with the
 * row.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.infra.AppContext;

import java.util.List;

public final class PostalAddress extends Record {
	public String address;
	private int type;
	public long contactId;
	private SyncStatus syncStatus = SyncStatus.none;

	/**
	 * Uses type as a one-based index into the platform label array. For example, type 2 gives
	 * labels[1]. A type of 0, or one past the end, makes the array access throw, and labels[0] is
	 * returned instead.
	 */
	private static String lookupTypeLabel(int type) {
		Context ctx = AppContext.getContext();
		String[] labels = ctx.getResources().getStringArray(android.R.array.postalAddressTypes);
		String result = null;
		try {
			result = labels[(type - 1)];
		} catch (Exception e) {
			result = labels[0];
		}
		return result;
	}

	public String getTypeLabel() {
		return lookupTypeLabel(type);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSyncStatus(SyncStatus status) {
		syncStatus = status;
	}

	@Override
	public void populate(List columns) {
		// Only ADDRESS, CONTACT_ID and TYPE are read, and any other column is skipped.
		for (Object element : columns) {
			Column col = (Column) element;
			if (col.columnName.equals("ADDRESS")) {
				address = (String) col.value;
				continue;
			}
			if (col.columnName.equals("CONTACT_ID")) {
				contactId = ((Long) col.value).longValue();
				continue;
			}
			if (col.columnName.equals("TYPE")) {
				type = ((Integer) col.value).intValue();
				continue;
			}
		}
	}

	@Override
	public Record newInstance() {
		return new PostalAddress();
	}

	@Override
	public ContentValues toContentValues() {
		// Writes the contact id, the text, the numeric type and the sync status as a string.
		ContentValues vals = new ContentValues();
		vals.put("CONTACT_ID", new Long(contactId));
		vals.put("ADDRESS", address);
		vals.put("TYPE", new Integer(type));
		vals.put("SYNC_STATUS", syncStatus.toString());
		return vals;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
