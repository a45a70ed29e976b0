/*
 * A content provider over the XMPP database. Each operation maps the request URI to a table name
 * through the DatabaseSchema singleton, runs on XmppDatabaseHelper's database and, for changes,
 * notifies observers of the URI. onCreate sets the static instance, AUTHORITY, tables and
 * mOpenHelper, so it must run before any other member is used.
 */
package com.oblezo.android.pico;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.engine.xmpp.db.XmppDatabaseHelper;
import com.oblezo.log.AppLogger;

import java.util.HashMap;

public class DBProvider extends ContentProvider {
	public static DBProvider instance = null;
	public static String AUTHORITY;
	private static final String TAG = "DBProvider";
	private static DatabaseSchema tables;
	private static final HashMap uriList = new HashMap();
	private XmppDatabaseHelper mOpenHelper;

	/**
	 * Looks up the URI in the schema map; any exception from the lookup is logged and turns into a
	 * null table name.
	 */
	private String getTableName(Uri uri) {
		String mime = null;
		try {
			mime = tables.tables.get(uri).tableName;
		} catch (Exception e) {
			AppLogger.errorWithThrowable(TAG, "", e);
		}
		return mime;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
		String tablename = getTableName(uri);
		// Observers of the URI are notified even when no row was deleted.
		int count = db.delete(tablename, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Gives callers direct read access to the database, outside the resolver and without change
	 * notification.
	 */
	public SQLiteDatabase getDB() {
		return mOpenHelper.getReadableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		String mime = null;
		try {
			mime = tables.tables.get(uri).defaultSortOrder;
		} catch (Exception e) {
			AppLogger.errorWithThrowable(TAG, "", e);
		}
		return mime;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = null;

		table = getTableName(uri);

		// A caller-supplied _id is dropped so SQLite assigns the row id.
		if (values.containsKey("_id"))
			values.remove("_id");

		SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();

		long rowID = db.insert(table, null, values);

		// SQLiteDatabase.insert returns -1 on failure. Row id 42, for example, yields the request
		// URI with /42 appended, and observers of that row URI are notified; a failure throws
		// SQLException.
		if (rowID >= 0L) {
			Uri e = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(e, null);
			return e;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		instance = this;
		// For package com.example.app this gives com.example.app.DBProvider.
		AUTHORITY = getContext().getPackageName() + "."
				+ getClass().getSimpleName();
		tables = DatabaseSchema.getInstance();
		this.mOpenHelper = new XmppDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName(uri));

		SQLiteDatabase db = this.mOpenHelper.getReadableDatabase();
		// No grouping or having is applied; the cursor is bound to the request URI so it learns of
		// later changes there.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (c != null)
			c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = this.mOpenHelper.getWritableDatabase();
		String tablename = getTableName(uri);
		int count = db.update(tablename, values, where, whereArgs);
		// As with delete, observers are notified whatever the updated row count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
