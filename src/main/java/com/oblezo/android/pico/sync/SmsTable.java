/*
 * Provides single-instance access to the SMS table plus a static list of SmsChangeListener
 * callbacks. insertSms writes a row, trims the table and then calls every registered listener, so
 * listeners hear about each insert. getAllSms and getSmsForNumber read rows back as SmsRecord
 * lists, and getStatusText maps a status to a localized string.
 */
package com.oblezo.android.pico.sync;

import android.content.Context;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SmsTable extends BaseTable {
	/**
	 * Shared by all callers and kept in registration order. Adding the same listener twice makes
	 * it run twice.
	 */
	private static ArrayList listeners = new ArrayList();
	private static SmsTable instance;

	public static String getStatusText(SmsStatus status) {
		Context ctx = AppContext.getContext();
		String result = null;
		// Switching on a null status throws NullPointerException.
		switch (status) {
			case fail:
				result = ctx.getString(StringIds.statusFail);
				break;
			case sending:
				result = ctx.getString(StringIds.statusSending);
				break;
			case success:
				result = ctx.getString(StringIds.statusSuccess);
				break;
		}
		return result;
	}

	private SmsTable() {}

	public static void addListener(SmsChangeListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(SmsChangeListener listener) {
		listeners.remove(listener);
	}

	public static SmsTable getInstance() {
		if (instance == null) {
			instance = new SmsTable();
			instance.tableName = "SmsTable";
		}
		return instance;
	}

	public static void notifyListeners() {
		// Listeners run in the order they were added. Adding or removing one from inside onChanged
		// makes the iterator throw ConcurrentModificationException.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			SmsChangeListener item = (SmsChangeListener) it.next();
			item.onChanged();
		}
	}

	public long insertSms(SmsRecord sms) {
		// The new row id comes from insertRecord and is returned after the trim and the
		// notification.
		long rowId = insertRecord(sms);
		// Trims with an empty selection and a limit of 500, as CallsTable does.
		deleteWithLimit(new StringBuilder(), 500);
		notifyListeners();
		return rowId;
	}

	@Override
	public List getColumns() {
		List cols = super.getColumns();
		cols.add(new Column("PHONE_NUMBER", String.class));
		cols.add(new Column("CONTACT_NAME", String.class));
		cols.add(new Column("START_TIME", Long.TYPE));
		cols.add(new Column("OUTCOMING", Integer.TYPE));
		cols.add(new Column("IS_NEW", Integer.TYPE));
		cols.add(new Column("MESSAGE", String.class));
		cols.add(new Column("STATUS", String.class));
		return cols;
	}

	@Override
	public String getTag() {
		return "SmsTable";
	}

	@Override
	public Uri getContentUri() {
		return buildUri("SmsTable");
	}

	@Override
	public String getTableName() {
		return "SmsTable";
	}

	@Override
	public String getDefaultSortOrder() {
		return "SmsTable";
	}

	public List getAllSms() {
		List result = new ArrayList();
		StringBuilder order = new StringBuilder();
		// Newest first, grouped by PHONE_NUMBER; the group-by builder takes the place of the
		// selection argument.
		order.append("START_TIME DESC ");
		StringBuilder groupBy = new StringBuilder();
		appendGroupBy(groupBy, "PHONE_NUMBER");
		hasRecordInListBy(new SmsRecord(), result, groupBy, order.toString());
		return result;
	}

	public List getSmsForNumber(String accountName) {
		List result = new ArrayList();
		StringBuilder order = new StringBuilder();
		// No direction is given, so SQL sorts START_TIME ascending and the oldest message comes
		// first.
		order.append("START_TIME");
		StringBuilder where = new StringBuilder();
		appendCondition(where, false, "PHONE_NUMBER", true, accountName);
		hasRecordInListBy(new SmsRecord(), result, where, order.toString());
		return result;
	}
}
