/*
 * Looks for the old PicoDB.db file in the app's database directory and returns at once if it is
 * absent. When it exists, the file is opened on the calling thread. The open handle is then passed
 * to a LegacyCallImporter on a new thread, which copies the data and then closes and deletes the
 * file.
 */
package com.oblezo.android.pico.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblezo.log.AppLogger;

import java.io.File;

public final class LegacyDbImporter {
	public static void importOldDb(Context ctx) {
		String dbPath = ctx.getDatabasePath("PicoDB.db").getPath();
		File oldDbFile;
		AppLogger.debug("OLD_DB", "Opening database at " + dbPath);
		oldDbFile = new File(dbPath);
		if (!oldDbFile.exists()) {
			AppLogger.debug("OLD_DB", "No old DB!");
			return;
		}
		// The file's existence was checked above. The opened handle passes to the importer thread,
		// which is the one that closes it.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null,	SQLiteDatabase.NO_LOCALIZED_COLLATORS |
				SQLiteDatabase.CREATE_IF_NECESSARY);
        new Thread(new LegacyCallImporter(ctx, database, oldDbFile)).start();
		AppLogger.debug("OLD_DB", "Database opened OK!");
	}
}
