/*
 * Stores attachment data for shared-content messages in one database table, reached through a
 * single lazily created instance. Every read and write targets one row through the clause built by
 * buildWhereId, which combines localJidClause with an id equality. Each setter writes one column
 * through updateRows. Each getter opens a cursor, reads the first row if there is one and closes
 * the cursor, returning null when nothing was read.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.pico.contentsharing.SharedContentRecord;

import java.util.List;

public final class AttachedMessageTable extends BaseTable {
	private AttachedMessageTable() {
	}

	/**
	 * Builds the where clause on each call by starting from localJidClause and appending the id
	 * condition.
	 */
	private StringBuilder buildWhereId(final long id) {
		final StringBuilder whereClause = this.localJidClause();
		this.appendCondition(whereClause, true, "id", true, String.valueOf(id));
		return whereClause;
	}

	private static AttachedMessageTable instance;

	/**
	 * The first call creates the instance and assigns tableName. Later calls return that same
	 * object.
	 */
	public static AttachedMessageTable getInstance() {
		if (AttachedMessageTable.instance == null) {
			AttachedMessageTable.instance = new AttachedMessageTable();
			AttachedMessageTable.instance.tableName = "XMPPAttachedMessageTable";
		}
		return AttachedMessageTable.instance;
	}

	/**
	 * The boolean from hasRecord is ignored, so the caller always gets the new
	 * SharedContentRecord, whether or not a row matched. Callers must inspect its fields rather
	 * than test for null.
	 */
	public final SharedContentRecord fetchById(final long id) {
		final SharedContentRecord sharedContentRecord = new SharedContentRecord();
		this.hasRecord(sharedContentRecord, this.buildWhereId(id));
		return sharedContentRecord;
	}

	@Override
	public final List getColumns() {
		// These names must match the keys used by the setters and getters below exactly, including
		// the spelling thumnail.
		final List columns = super.getColumns();
		columns.add(new Column("conversation_id", String.class));
		columns.add(new Column("id", Long.TYPE));
		columns.add(new Column("content_id", String.class));
		columns.add(new Column("access_token", String.class));
		columns.add(new Column("type", String.class));
		columns.add(new Column("uri", String.class));
		columns.add(new Column("thumnail", byte[].class));
		columns.add(new Column("extra_info", String.class));
		return columns;
	}

	public final void setUri(final long id, final Uri uri) {
		final StringBuilder builder = this.buildWhereId(id);
		final ContentValues values = new ContentValues();
		// uri must not be null, because toString is called on it.
		values.put("uri", uri.toString());
		this.updateRows(values, builder);
	}

	public final void setAccessToken(final long id, final String access_token) {
		final StringBuilder builder = this.buildWhereId(id);
		final ContentValues values = new ContentValues();
		values.put("access_token", access_token);
		this.updateRows(values, builder);
	}

	public final void setThumbnail(final long id, final byte[] thumnail) {
		final StringBuilder builder = this.buildWhereId(id);
		final ContentValues values = new ContentValues();
		values.put("thumnail", thumnail);
		this.updateRows(values, builder);
	}

	public final void setExtraInfo(final long id, final String extra_info) {
		final StringBuilder builder = this.buildWhereId(id);
		final ContentValues values = new ContentValues();
		values.put("extra_info", extra_info);
		this.updateRows(values, builder);
	}

	/**
	 * Returns null when queryWhere returns no cursor or the cursor has no row. Only the first
	 * matching row is read, and any cursor returned is closed.
	 */
	public final byte[] getThumbnail(final long id) {
		byte[] thumnail = null;
		final StringBuilder builder = this.buildWhereId(id);
		final Cursor queryWhere = this.queryWhere(builder);
		if (queryWhere != null) {
			if (queryWhere.moveToFirst()) {
				thumnail = queryWhere.getBlob(queryWhere.getColumnIndex("thumnail"));
			}
			queryWhere.close();
		}
		return thumnail;
	}

	@Override
	public final String getTag() {
		return "XMPPAttachedMessageTable";
	}

	/**
	 * Reads extra_info the same way getThumbnail reads the blob: the first row only, null if there
	 * is none.
	 */
	public final String getExtraInfo(final long id) {
		String string = null;
		final StringBuilder builder = this.buildWhereId(id);
		final Cursor queryWhere = this.queryWhere(builder);
		if (queryWhere != null) {
			if (queryWhere.moveToFirst()) {
				string = queryWhere.getString(queryWhere.getColumnIndex("extra_info"));
			}
			queryWhere.close();
		}
		return string;
	}

	@Override
	public final Uri getContentUri() {
		return this.buildUri("XMPPAttachedMessageTable");
	}

	@Override
	public final String getTableName() {
		return "XMPPAttachedMessageTable";
	}

	@Override
	public final String getDefaultSortOrder() {
		return "XMPPAttachedMessageTable";
	}
}
