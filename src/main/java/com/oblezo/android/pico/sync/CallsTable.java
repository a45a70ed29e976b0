/*
 * Gives single-instance access to the call-log table: it declares the table's columns, inserts
 * CallRecord rows and answers queries by number and call type. Each query builds its selection in
 * a StringBuilder through appendCondition and passes it to the inherited row helpers. addCall is
 * the insert path; it also trims the table, signals CallbackRegistry and, for missed calls, feeds
 * ActivityTracker.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.tracking.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public final class CallsTable extends BaseTable {
	private static CallsTable instance;

	public static CallsTable getInstance() {
		// Created on the first call, and the table name is set only at that point.
		if (instance == null) {
			instance = new CallsTable();
			instance.tableName = "CallsTable";
		}
		return instance;
	}

	@Override
	public List getColumns() {
		// Starts from the base columns and appends this table's six columns.
		List cols = super.getColumns();
		cols.add(new Column("PHONE_NUMBER", String.class));
		cols.add(new Column("CONTACT_NAME", String.class));
		cols.add(new Column("START_TIME", Long.TYPE));
		cols.add(new Column("END_TIME", Long.TYPE));
		cols.add(new Column("CALL_TYPE", String.class));
		cols.add(new Column("IS_NEW", Integer.TYPE));
		return cols;
	}

	private CallsTable() {}

	/**
	 * Builds the PHONE_NUMBER condition that countByNumber and countCallsByType start from.
	 */
	private static StringBuilder phoneSelection(String accountName) {
		StringBuilder sel = new StringBuilder();
		return appendCondition(sel, false, "PHONE_NUMBER", true, accountName);
	}

	public void deleteByType(int callType) {
		StringBuilder where = new StringBuilder();
		CallType ct = CallType.fromCode(callType);
		// For code 0 or any unknown code, fromCode gives ALL, no condition is added, and
		// deleteRows receives an empty selection.
		if (ct != CallType.ALL) appendCondition(where, false, "CALL_TYPE", true, ct.toString());
		deleteRows(where);
	}

	public void addCall(CallRecord rec) {
		insertRecord(rec);
		// After each insert, deleteWithLimit is called with an empty selection and a limit of 500.
		deleteWithLimit(new StringBuilder(), 500);
		CallbackRegistry.notifyReady();
		// Only a missed call resets ActivityTracker and records the caller's resolved display
		// name.
		if (rec.callType == CallType.MISSED) {
			ActivityTracker.reset();
			ActivityTracker.track(rec.getDisplayName());
		}
	}

	/**
	 * Sets CONTACT_NAME on every row whose PHONE_NUMBER matches accountName.
	 */
	public void updateContactName(String contactName, String accountName) {
		StringBuilder where = new StringBuilder();
		appendCondition(where, false, "PHONE_NUMBER", true, accountName);
		ContentValues vals = new ContentValues();
		vals.put("CONTACT_NAME", contactName);
		updateRows(vals, where);
	}

	/**
	 * Counts the rows that match both the number condition and, as a second condition, the given
	 * CALL_TYPE.
	 */
	public long countCallsByType(String accountName, String callType) {
		StringBuilder where = phoneSelection(accountName);
		where = appendCondition(where, true, "CALL_TYPE", true, callType.toString());
		return countRows(where);
	}

	@Override
	public String getTag() {
		return "CallsTable";
	}

	@Override
	public Uri getContentUri() {
		return buildUri("CallsTable");
	}

	@Override
	public String getTableName() {
		return "CallsTable";
	}

	@Override
	public String getDefaultSortOrder() {
		return "CallsTable";
	}

	public String getLastOutgoingNumber() {
		StringBuilder where = new StringBuilder();
		appendCondition(where, false, "CALL_TYPE", true, CallType.OUTGOING.toString());
		StringBuilder order = new StringBuilder();
		// Newest START_TIME first, so the first row is the latest outgoing call.
		order.append("START_TIME DESC ");
		Cursor cursor = queryRows(where, order.toString(), new String[] {"PHONE_NUMBER"});
		String result = null;
		// Returns null when the query gives no cursor or no rows. Otherwise the cursor is closed
		// after reading the first row.
		if (cursor != null) {
			if (cursor.moveToFirst()) result = cursor.getString(cursor.getColumnIndex("PHONE_NUMBER"));
			cursor.close();
		}
		return result;
	}

	public List getCallsForNumber(String accountName) {
		List result = new ArrayList();
		StringBuilder where = new StringBuilder();
		appendCondition(where, false, "PHONE_NUMBER", true, accountName);
		StringBuilder order = new StringBuilder();
		// Ordered by END_TIME, newest first. An empty CallRecord is passed along with the list to
		// be filled.
		order.append("END_TIME DESC ");
		hasRecordInListBy(new CallRecord(), result, where, order.toString());
		return result;
	}

	/**
	 * Counts all call rows for the number, of any type.
	 */
	public long countByNumber(String accountName) {
		StringBuilder where = phoneSelection(accountName);
		return countRows(where);
	}
}
