package com.oblezo.android.engine.xmpp.db;

import android.content.ContentValues;

import java.util.List;

/**
 * Adds an int "old" flag column to its parent's columns.
 */
public abstract class ArchivableTable extends BaseTable {

	public static final String OLD = "old";

	// public methods ---------------------------------------------------------

	@Override
	public List<Column> getColumns() {
		// Appends to the list returned by the parent, so that list must be mutable.
		List<Column> columns = super.getColumns();
		columns.add(new Column(OLD, int.class));
		return columns;
	}

	public final void markOld() {
		markOld(localJidClause());
	}

	/**
	 * Flags every row old, not only the account's: for a table whose rows are saved without a
	 * LOCAL_JID.
	 */
	public final void markAllOld() {
		markOld(new StringBuilder());
	}

	private void markOld(StringBuilder selector) {
		ContentValues values = new ContentValues();
		// The boolean is stored in the int column, so old rows hold 1.
		values.put(OLD, true);
		updateRows(values, selector);
	}

}
