package com.oblezo.android.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have: raw contacts and their data rows in SQLite, read back through the data table's
 * columns. Each raw contact is its own aggregate contact, and a structured name row gives the
 * contact its display name, and a photo row its display photo. Tests register it with
 * Robolectric.setupContentProvider.
 */
public final class DeviceContactsProvider extends ContentProvider {
	/**
	 * In-memory database created by onCreate and shared by every method; its rows last only as
	 * long as this provider instance.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path makes SQLiteDatabase open a private in-memory database.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
				+ " account_type TEXT, starred INTEGER DEFAULT 0, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
				+ " data15 BLOB)");
		// contact_id is simply raw_contact_id, because each raw contact is its own contact.
		// has_phone_number is a count of that raw contact's phone rows, not a 0/1 flag: two phone
		// rows give 2. photo_id is 0 and group_sourceid is NULL for every row.
		db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id, r.display_name,"
				+ " r.account_name, r.account_type, r.starred, NULL AS group_sourceid, 0 AS photo_id,"
				+ " (SELECT COUNT(*) FROM data p WHERE p.raw_contact_id = data.raw_contact_id AND p.mimetype = '"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
				+ " FROM data JOIN raw_contacts r ON r._id = raw_contact_id");
		// Gives raw contacts the same contact_id column as data rows, equal to their own _id.
		db.execSQL("CREATE VIEW raw_view AS SELECT *, _id AS contact_id FROM raw_contacts");
		return true;
	}

	/**
	 * Matches on the path prefix, so "/raw_contacts/7" maps to raw_contacts and "/data" to data;
	 * any other path gives null, which the callers treat as "nothing to do".
	 */
	private static String table(Uri uri) {
		String path = uri.getPath();
		if (path.startsWith("/raw_contacts")) {
			return "raw_contacts";
		}
		return path.startsWith("/data") ? "data" : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table == null) {
			// An unknown path stores nothing and returns no URI.
			return null;
		}
		long id = db.insert(table, null, values);
		if (table.equals("data") && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
				.equals(values.getAsString("mimetype"))) {
			// The provider builds the display name from the name parts.
			String given = values.getAsString("data2");
			String family = values.getAsString("data3");
			// Missing parts become empty strings and the trim removes the joining space: given
			// "Ann" with no family gives "Ann", and neither part gives "".
			String name = ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim();
			// Overwrites whatever data1 the caller passed for this row, so the stored full name
			// always matches the parts.
			db.execSQL("UPDATE data SET data1 = ? WHERE _id = ?", new Object[] {name, id});
			// Copying the name to the raw contact makes data_view show it on every data row of
			// that contact. Without a raw_contact_id value no raw contact row matches and none is
			// changed.
			db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?",
					new Object[] {name, values.getAsLong("raw_contact_id")});
		}
		// The new row's id appended to the URI the caller used.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String table = table(uri);
		if (table == null) {
			// An unknown path gets an empty cursor with the requested columns, or with just _id
			// when no projection was given.
			return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
		}
		// Reads use the views, so selections and projections may name view-only columns such as
		// contact_id or display_name, which update and delete cannot.
		return db.query(table.equals("data") ? "data_view" : "raw_view", projection, selection, args, null,
				null, order);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String table = table(uri);
		// An unknown path changes no rows; otherwise this returns the count of rows SQLite
		// changed.
		return table == null ? 0 : db.update(table, values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String table = table(uri);
		return table == null ? 0 : db.delete(table, selection, args);
	}

	/** A contact's display photo, opened in the given mode as the device's provider opens it. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only paths shaped like /contacts/<id>/display_photo are served. Path segment 1 is the
		// contact id, which is used as raw_contact_id because each raw contact is its own contact.
		if (!uri.getPath().startsWith("/contacts/") || !uri.getPath().endsWith("/display_photo")) {
			throw new FileNotFoundException(uri.toString());
		}
		Cursor photo = db.query("data", new String[] {"data15"}, "raw_contact_id = ? AND mimetype = ?", new String[] {
				uri.getPathSegments().get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null, null, null);
		try {
			// No photo row, or a photo row without bytes, is reported as a missing file.
			if (!photo.moveToFirst() || photo.isNull(0)) {
				throw new FileNotFoundException(uri.toString());
			}
			// Each call writes the first photo row's bytes to a fresh temporary file in the cache
			// directory, then opens that file in the caller's mode.
			File file = File.createTempFile("display_photo", ".jpg", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(photo.getBlob(0));
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		} catch (IOException e) {
			// Wraps I/O failures in FileNotFoundException, the checked exception that openFile
			// declares.
			throw new FileNotFoundException(e.toString());
		} finally {
			// Closes the cursor on every path, including the not-found throws above.
			photo.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
