/*
 * Provides single-instance access to the postal-address table, keyed by contact id, with a
 * SYNC_STATUS column for each row's sync state. Every query and update starts from
 * contactSelection, which limits it to one contact. markDeleted and resetSyncStatus form a
 * two-step cycle: rows are first flagged deleted, and a later reset removes the flagged rows and
 * sets the rest back to none.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;

import java.util.ArrayList;
import java.util.List;

public final class SyncAddressesTable extends BaseTable {
	private static SyncAddressesTable instance;

	private SyncAddressesTable() {}

	/**
	 * Builds a CONTACT_ID condition from the id written as a decimal string.
	 */
	private static StringBuilder contactSelection(long id) {
		StringBuilder where = new StringBuilder();
		return appendCondition(where, false, "CONTACT_ID", true, String.valueOf(id));
	}

	public static SyncAddressesTable getInstance() {
		if (instance == null) {
			instance = new SyncAddressesTable();
			instance.tableName = "SyncAddressesTable";
		}
		return instance;
	}

	@Override
	public List getColumns() {
		List cols = super.getColumns();
		cols.add(new Column("ADDRESS", String.class));
		cols.add(new Column("TYPE", Integer.TYPE));
		cols.add(new Column("CONTACT_ID", Long.TYPE));
		cols.add(new Column("SYNC_STATUS", String.class));
		return cols;
	}

	/**
	 * Fills a new list with every address row of the contact and returns it.
	 */
	public List getAddressesForContact(long id) {
		List result = new ArrayList();
		StringBuilder where = contactSelection(id);
		hasRecordInList(new PostalAddress(), result, where);
		return result;
	}

	public void updateAddress(PostalAddress address) {
		// Narrows the selection to the contact and to rows whose ADDRESS equals the address's
		// text, then passes both to countRecords.
		StringBuilder where = contactSelection(address.contactId);
		appendCondition(where, true, "ADDRESS", true, address.address);
		countRecords(address, where);
	}

	public void deleteForContact(long id) {
		// Deletes every address row of the contact, whatever its sync status.
		StringBuilder sel = contactSelection(id);
		deleteRows(sel);
	}

	@Override
	public String getTag() {
		return "SyncAddressesTable";
	}

	/**
	 * Deletes the contact's rows marked deleted, then sets every row of the contact not already none
	 * back to none.
	 */
	public void resetSyncStatus(long contactId) {
		// Deleting first matters: otherwise the second step would set the deleted rows to none and
		// keep them.
		StringBuilder where = contactSelection(contactId);
		appendCondition(where, true, "SYNC_STATUS", true, SyncStatus.deleted.toString());
		deleteRows(where);
		StringBuilder where2 = contactSelection(contactId);
		// The false flag selects rows whose status is not none.
		appendCondition(where2, true, "SYNC_STATUS", false, SyncStatus.none.toString());
		ContentValues values = new ContentValues();
		values.put("SYNC_STATUS", SyncStatus.none.toString());
		updateRows(values, where2);
	}

	@Override
	public Uri getContentUri() {
		return buildUri("SyncAddressesTable");
	}

	/**
	 * Flags every address row of the contact as deleted, and a later resetSyncStatus removes them.
	 */
	public void markDeleted(long contactId) {
		StringBuilder where = contactSelection(contactId);
		ContentValues values = new ContentValues();
		values.put("SYNC_STATUS", SyncStatus.deleted.toString());
		updateRows(values, where);
	}

	@Override
	public String getTableName() {
		return "SyncAddressesTable";
	}

	@Override
	public String getDefaultSortOrder() {
		return "SyncAddressesTable";
	}
}
