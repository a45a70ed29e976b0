/*
 * Runs on a background thread and takes ownership of the opened old database. Each call_history
 * row becomes a CallRecord added to CallsTable. Each message_history row becomes an SmsRecord
 * inserted into SmsTable. Only after both copies does it close the database and delete the file.
 * Any throwable is caught and logged, and in that case the file is left in place.
 */
package com.oblezo.android.pico.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.log.AppLogger;

import java.io.File;

// Copies call and message history from the old database, then deletes its file.
final class LegacyCallImporter implements Runnable {
    final Context context;
    final SQLiteDatabase database;
    final java.io.File file;

    LegacyCallImporter(Context context, SQLiteDatabase database, java.io.File file) {
        this.context = context;
        this.database = database;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            {
                // Values are read by position, skipping column 0: the number, type, time and
                // duration come from columns 1 to 4 in that order.
                Cursor cursor = database.rawQuery("SELECT * FROM call_history", null);
                if (cursor.moveToFirst()) {
                    do {
                        String number = cursor.getString(1);
                        int type = cursor.getInt(2);
                        long time = cursor.getLong(3);
                        long duration = cursor.getLong(4);
                        // The constructor takes its arguments in a different order from the
                        // columns: time and duration come before type.
                        CallRecord record = new CallRecord(number, time, duration, type);
                        CallsTable.getInstance().addCall(record);
                    } while (cursor.moveToNext());
                }
                // getCount is the query's total row count, so an empty table logs 0.
                AppLogger.debug("OLD_DB", "Number of old Db calls updates: " + cursor.getCount());
                cursor.close();
            }

            { // MESSAGES
                final String sql = "SELECT * FROM message_history";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        String text = cursor.getString(1);
                        String num = cursor.getString(2);
                        long time = cursor.getLong(3);
                        // Both flags pass through PicoUtils.getFlagResource. Column 4's result is
                        // inverted to give isNew, while column 5's result is used directly as the
                        // incoming marker.
                        boolean isNew = !PicoUtils.getFlagResource(cursor.getInt(4));
                        boolean msgIn = PicoUtils.getFlagResource(cursor.getInt(5));
                        SmsRecord record = new SmsRecord(text, time, msgIn, isNew, num);
                        SmsTable.getInstance().insertSms(record);

                    } while (cursor.moveToNext());
                }
                AppLogger.debug("OLD_DB", "Number of old Db sms updates: " + cursor.getCount());
                cursor.close();
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    AppLogger.warning("OLD_DB", "oops " + e);
                }
            }
            // The file is deleted only after the database is closed. Whether the delete succeeds
            // only changes which line is logged.
            boolean removed = file.delete();
            if (removed)
                AppLogger.debug("OLD_DB", "deleteDatabase OK");
            else
                AppLogger.debug("OLD_DB", "deleteDatabase FAILED");
        } catch (Throwable t) {
            AppLogger.errorWithThrowable("OLD_DB", "Error in backupDB!", t);
        }
    }
}
