/*
 * Wraps one content-provider table in CRUD helpers that convert between Record objects and
 * ContentValues or cursor rows. Subclasses fix tag, URI, table name, sort order and columns at
 * construction. Reads query the provider, readRow fills the columns registered in DatabaseSchema
 * and Record.populate copies them; loadAll pages through loadInBatches after a count. Helpers that
 * call each other, such as save with insertRecord or deleteBeyondOffset with deleteWhere, take the
 * lock again on the same thread. queryJoined alone bypasses the provider and runs raw SQL on
 * DBProvider's database.
 */
package com.oblezo.android.engine.xmpp.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DBProvider;
import com.oblezo.android.pico.ui.ThreadSyncer;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for content-provider tables; each subclass supplies its tag, URI, table name, sort order
 * and columns. Every public operation holds dbLock for its whole body.
 */
public abstract class ProviderTable {

    /**
     * Stays null if getContentUri returned null during construction; most operations then refetch
     * it and keep the first non-null value for later calls.
     */
    public Uri contentUri;
    public String defaultSortOrder;
    public List<Column> schema;
    public String tableName;
    /**
     * One lock per instance, so two table objects never block each other through it.
     */
    protected ThreadSyncer dbLock = new ThreadSyncer();
    /**
     * Used as the log tag for parse errors and debug counts.
     */
    public String tag;

    /**
     * Calls abstract getters during construction, so subclass overrides run before subclass field
     * initializers; values they read from their own fields may still be unset here.
     */
    public ProviderTable() {
        tag = getTag();
        contentUri = getContentUri();
        tableName = getTableName();
        defaultSortOrder = getDefaultSortOrder();
        schema = getColumns();
    }

    public abstract String getTag();
    public abstract Uri getContentUri();
    public abstract String getTableName();
    public abstract String getDefaultSortOrder();
    public abstract List<Column> getColumns();

    /**
     * Returns the new row id, or -1 if the insert throws or the returned URI's second path segment
     * is not a number. Sets record.rowId on success.
     */
    private long insertRecord(ContentResolver resolver, Record record) {
        dbLock.lock();
        long rowId = -1;
        try {
            // A null URI from the provider throws on getPathSegments; the outer catch leaves rowId
            // at -1 and record.rowId untouched.
            Uri uri = resolver.insert(contentUri, record.toContentValues());
            // Takes the second path segment as the id, so the returned URI must look like
            // "/table/42"; with fewer segments get(1) throws and the outer catch yields -1.
            String lastPathSegment = uri.getPathSegments().get(1);
            try {
                rowId = Long.parseLong(lastPathSegment);
            } catch (Exception e) {
                AppLogger.errorWithThrowable(tag, "", e);
                rowId = -1;
            }
            // Assigned after the inner catch, so a non-numeric segment sets record.rowId to -1.
            record.rowId = rowId;
        } catch (Throwable t) {
            // insert failed, -1 is returned
        } finally {
            dbLock.unlock();
        }
        return rowId;
    }

    /**
     * Null selector always inserts. Otherwise it updates matching rows and inserts only when none
     * matched; an update that hits rows returns -1, not a row id.
     */
    public final long save(Record record, String selector) {
        int rowsAffected;

        // dbLock is taken here and again in insertRecord, so ThreadSyncer must allow the same
        // thread to lock twice.
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            if (selector == null) {
                return insertRecord(resolver, record);
            }
            // The selection args are null, so any values must already be written into selector.
            rowsAffected = resolver.update(contentUri, record.toContentValues(), selector, null);
            if (rowsAffected != 0) {
                return -1;
            }
            // Reached only when the update matched no row, which makes save an upsert keyed by the
            // selector.
            return insertRecord(resolver, record);

        } catch (Throwable t) {
            // Any throwable from update or insert is folded into -1, the same value returned after
            // a matching update.
            return -1;
        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Fills record from the first matching row. Returns false when the query yields no cursor or
     * no rows.
     */
    public final boolean loadFirst(Record record, String selector, String order) {
        // Unlike save, nothing is caught here, so resolver or readRow exceptions reach the caller
        // after the lock is released.
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            // A null projection returns all columns; readRow looks each column up by name.
            Cursor cursor = resolver.query(contentUri, null, selector, null, order);
            if (cursor == null) {
                return false;
            }
            // Only the first row is read even when several match; order decides which one that is.
            boolean success = cursor.moveToFirst();
            if (!success) {
                cursor.close();
                return false;
            }
            readRow(record, cursor);
            cursor.close();
            return true;

        } finally {
            dbLock.unlock();
        }

    }

    /**
     * Despite the name, rows are read in pages of 100 by loadInBatches, each row a fresh instance
     * from record.newInstance().
     */
    public final boolean loadAll(Record record, List<Record> result, String selector, String order) {
        // record is used only as a factory and column source; it is not filled itself.
        return loadInBatches(record, result, selector, order);
    }

    /**
     * Appends one value per matching row; false when nothing matches. A column name not in the
     * result gives index -1 from getColumnIndex.
     */
    public final boolean collectColumn(String columnName, List<String> result, String selector, String order) {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            // All columns are fetched although only columnName is read from each row.
            Cursor cursor = resolver.query(contentUri, null, selector, null, order);
            if (cursor == null) {
                return false;
            }
            boolean success = cursor.moveToFirst();
            if (!success) {
                cursor.close();
                return false;
            }

            do {
                int colIndex = cursor.getColumnIndex(columnName);
                // A SQL NULL yields null from getString, so result can hold null entries.
                String val = cursor.getString(colIndex);
                result.add(val);
            } while (cursor.moveToNext());

            cursor.close();
            return true;

        } finally {
            dbLock.unlock();
        }

    }

    /**
     * Returns true only when the provider reports at least one deleted row; the selection args are
     * null, so values must be inline in selector.
     */
    public final boolean deleteWhere(String selector) {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            int rowsDeleted = resolver.delete(contentUri, selector, null);
            return rowsDeleted > 0;

        } finally {
            dbLock.unlock();
        }
    }

    public final void clear() {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            // The deleted-row count is ignored, so clear gives no sign of whether the table held
            // anything.
            resolver.delete(contentUri, null, null);

        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Keeps the newest offset rows by _id within the selector and deletes older ones. With offset
     * 3 and ids 1..10, the row at offset 3 of the descending list is id 7, so ids 1..6 go and
     * 7..10 stay.
     */
    public final boolean deleteBeyondOffset(String selector, int offset) {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }

            ContentResolver resolver = AppContext.getContext().getContentResolver();

            // LIMIT and OFFSET are placed in the sort order because the provider query has no
            // separate limit argument.
            String sortOrder = "_id DESC LIMIT 1 OFFSET " + offset;
            String[] projection = {"_id"};

            // The cursor holds at most one _id, the newest row just past the kept range.
            Cursor cursor = resolver.query(contentUri, projection, selector, null, sortOrder);

            if (cursor == null) {
                return false;
            }

            boolean b = cursor.moveToFirst();

            // No row at that offset means the selector matches offset rows or fewer, so nothing is
            // deleted and false is returned.
            if (!b) {
                cursor.close();
                return false;
            }

            long id = cursor.getLong(0);

            cursor.close();

            // selector must not be null; an empty string means no filter.
            if (selector.equals("")) {
                // Deleting by _id keeps the newest rows only while _id grows with insertion order.
                String del = "_id<" + id;
                // deleteWhere retakes dbLock on this thread and its result is ignored: true is
                // returned once an id was found.
                deleteWhere(del);
            } else {
                // Parentheses keep an OR in selector from escaping the added _id bound; with
                // selector a=1 OR b=2 and id 7 the condition is (a=1 OR b=2) AND _id<7.
                selector = "(" + selector + ") AND _id<" + id;
                deleteWhere(selector);
            }

            return true;

        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Uses contentUri without the lazy refresh done elsewhere. Failures are swallowed, so callers
     * cannot tell whether anything was written.
     */
    public final void bulkInsert(List<? extends Record> records) {
        dbLock.lock();
        try {
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            // An empty list still sends a zero-length array to the provider.
            ContentValues[] values = new ContentValues[records.size()];
            int i = 0;
            for (Record record : records) {
                values[i++] = record.toContentValues();
            }
            int rowsInserted = resolver.bulkInsert(contentUri, values);
            // The inserted count is only logged; the method returns nothing.
            AppLogger.debug(tag, "inserted rows: " + rowsInserted);

        } catch (Throwable t) {
            // nop

        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Column definitions come from the table registered in DatabaseSchema under this contentUri,
     * not from this.schema; a URI without a registered table throws here.
     */
    private void readRow(Record record, Cursor cursor) {
        BaseTable table = DatabaseSchema.getInstance().tables.get(contentUri);
        List<Column> schema = table.schema;
        // These Column objects belong to the registered table, so their value fields are
        // overwritten on every row; populate must copy values out before the next row is read.
        for (Column column : schema) {
            // Column types outside the listed primitives, String and byte[] keep whatever value
            // they had from the last row read.
            if (column.type == int.class) {
                // Each lookup is by name, so the order of columns in the cursor does not matter.
                column.value = cursor.getInt(cursor.getColumnIndex(column.columnName));
            } else if (column.type == long.class) {
                column.value = cursor.getLong(cursor.getColumnIndex(column.columnName));
            } else if (column.type == String.class) {
                column.value = cursor.getString(cursor.getColumnIndex(column.columnName));
            } else if (column.type == byte[].class) {
                column.value = cursor.getBlob(cursor.getColumnIndex(column.columnName));
            } else if (column.type == double.class) {
                column.value = cursor.getDouble(cursor.getColumnIndex(column.columnName));
            } else if (column.type == short.class) {
                column.value = cursor.getShort(cursor.getColumnIndex(column.columnName));
            } else if (column.type == float.class) {
                column.value = cursor.getFloat(cursor.getColumnIndex(column.columnName));
            }
        }
        // populate gets the whole list only after every column value has been set.
        record.populate(schema);
    }

    /**
     * The caller owns the returned cursor and must close it; the lock guards only the query call.
     */
    public final Cursor query(String selector, String sortOrder, String[] projection) {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            // A null projection asks for every column, and a null sortOrder leaves order to the
            // provider.
            return resolver.query(contentUri, projection, selector, null, sortOrder);

        } finally {
            dbLock.unlock();
        }

    }

    /**
     * Returns 0 when the query gives no cursor or no row.
     */
    public final long count(String selector) {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }

            ContentResolver resolver = AppContext.getContext().getContentResolver();

            // count(*) as the projection makes the provider return one row holding the number of
            // matches, which column 0 reads as a long.
            String[] projection = {"count(*)"};
            Cursor cursor = resolver.query(contentUri, projection, selector, null, null);

            if (cursor == null) {
                return 0;
            }

            boolean b = cursor.moveToFirst();

            if (!b) {
                cursor.close();
                return 0;
            }

            long count = cursor.getLong(0);

            cursor.close();

            return count;

        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Goes straight to the database, bypassing the content provider. joinWhere and selector are
     * concatenated into the SQL as given.
     */
    public final Cursor queryJoined(String anotherTable, String joinWhere, String selector) {
        dbLock.lock();

        try {
            StringBuilder sb = new StringBuilder();
            // For this table t and anotherTable o the text is SELECT * FROM t LEFT JOIN o ON
            // joinWhere, plus WHERE selector when given; LEFT keeps rows of this table that have
            // no match, with nulls for o's columns.
            sb.append("SELECT * FROM ").append(tableName).append(" LEFT JOIN ").append(anotherTable);
            sb.append(" ON ").append(joinWhere);

            if (selector != null) {
                sb.append(" WHERE ").append(selector);
            }

            String sql = sb.toString();
            SQLiteDatabase db = DBProvider.instance.getDB();
            // With no bind args all values must already be in the SQL text; the returned cursor
            // belongs to the caller.
            return db.rawQuery(sql, null);

        } finally {
            dbLock.unlock();
        }
    }

    /**
     * sb, when supplied, must already hold a condition, because " AND (" is appended to it. An
     * empty ids list leaves the parenthesis unclosed.
     */
    public final Cursor queryByIds(String column, List<String> ids, StringBuilder sb) {
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }

            ContentResolver resolver = AppContext.getContext().getContentResolver();

            // Without a builder the clause opens with its own parenthesis; with one, the caller's
            // builder is appended to in place, so it also holds the finished clause afterwards.
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(" ( ");
            } else {
                sb.append(" AND (");
            }

            // With no sb and ids 3 and 7 the selector becomes " ( _id = ? OR _id = ? ) " and args
            // are {"3","7"}, one placeholder per id.
            String[] args = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                sb.append("_id = ?");
                // String.valueOf turns a null element into the text null rather than throwing.
                args[i] = String.valueOf(ids.get(i));
                if (i < ids.size() - 1) {
                    sb.append(" OR ");
                } else {
                    sb.append(" ) ");
                }
            }
            String selector = sb.toString();
            // Sorted by _id, so rows come back in id order whatever the order of ids; only _id and
            // column are returned.
            return resolver.query(contentUri, new String[]{"_id", column}, selector, args, "_id");

        } finally {
            dbLock.unlock();
        }

    }

    /**
     * Always appends to result and returns true when count is 0. Full pages are read while another
     * full page would still leave rows. With count 250: offsets 0 and 100 are read in the loop,
     * then 50 rows from offset 200.
     */
    private boolean loadInBatches(Record record, List<Record> result, String selector, String order) {
        // Page size, used by both the loop and the tail window.
        int chunkSize = 100;
        int offset;
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            List<Record> chunk = new ArrayList<Record>();
            // count takes dbLock again from the same thread.
            long count = count(selector);
            if (count == 0) {
                return true;
            }
            offset = 0;

            // A fixed order keeps consecutive LIMIT windows from skipping or repeating rows; _id
            // gives one when the caller passes none.
            if (order == null) {
                order = "_id";
            }

            // The test is strict, so a page ending exactly at count is left to the tail query:
            // with count 200, offset 0 is read here and offset 100 reads the last 100 rows.
            while ((offset + chunkSize) < count) {

                ContentResolver resolver = AppContext.getContext().getContentResolver();

                StringBuilder sb = new StringBuilder();
                // With order _id and offset 100 this gives "_id LIMIT '100', 100 ", the SQLite
                // form LIMIT offset, count.
                sb.append(order).append(" LIMIT '").append(offset).append("', ").append(chunkSize).append(" ");
                String sortOrder = sb.toString();

                Cursor cursor = resolver.query(contentUri, null, selector, null, sortOrder);

                // A failed or empty page returns false, but pages already added stay in result.
                if (cursor == null) {
                    return false;
                }
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return false;
                } else {
                    do {
                        Record rec = record.newInstance();
                        readRow(rec, cursor);
                        chunk.add(rec);
                    } while (cursor.moveToNext());
                }

                cursor.close();
                // A page is moved into result only after all its rows are read, and chunk is
                // cleared for reuse.
                result.addAll(chunk);
                chunk.clear();
                offset += chunkSize;
            }

            ContentResolver resolver = AppContext.getContext().getContentResolver();

            // When count is 100 or less no paging is applied and one query reads everything with
            // the plain order.
            if (offset != 0) {
                StringBuilder sb = new StringBuilder();
                // The tail window takes count - offset rows, always between 1 and 100, since the
                // loop stops once offset + 100 reaches count.
                sb.append(order).append(" LIMIT '").append(offset).append("', ").append(count - offset).append(" ");
                order = sb.toString();
            }

            Cursor cursor = resolver.query(contentUri, null, selector, null, order);

            if (cursor == null) {
                return false;
            }

            boolean b = cursor.moveToFirst();

            // An empty tail returns false with the earlier pages already in result.
            if (!b) {
                cursor.close();
                return false;
            } else {
                do {
                    Record rec = record.newInstance();
                    readRow(rec, cursor);
                    chunk.add(rec);
                } while (cursor.moveToNext());
            }

            cursor.close();
            result.addAll(chunk);
            chunk.clear();

            return true;

        } finally {
            dbLock.unlock();
        }
    }

    /**
     * Returns true only when the update matched nothing and insert was set; a null-selector insert
     * still returns false. Exceptions are swallowed.
     */
    public final boolean saveValues(ContentValues values, String selector, boolean insert) {
        boolean inserted = false;
        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            int rowsAffected;
            String lastPathSegment;

            if (selector == null) {
                // A null URI or one with fewer than two path segments throws here; the catch
                // swallows it and false is returned.
                Uri uri = resolver.insert(contentUri, values);
                lastPathSegment = uri.getPathSegments().get(1);
                try {
                    // The parsed id is discarded; parsing only serves to log a URI whose second
                    // segment is not a number.
                    Long.parseLong(lastPathSegment);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(tag, "", e);
                }
            } else {
                rowsAffected = resolver.update(contentUri, values, selector, null);
                // Rows matched by the update leave inserted false, as does an update matching
                // nothing when insert is false.
                if ((rowsAffected == 0 && insert)) {
                    // The insert's returned URI is not checked, so inserted becomes true whatever
                    // it holds.
                    resolver.insert(contentUri, values);
                    inserted = true;
                }
            }

        } catch (Throwable t) {
            // nop

        } finally {
            dbLock.unlock();
        }

        return inserted;
    }

    /**
     * Fetches all columns of every match just to test for one row.
     */
    public final boolean exists(String selector) {

        dbLock.lock();
        try {
            if (contentUri == null) {
                contentUri = getContentUri();
            }
            ContentResolver resolver = AppContext.getContext().getContentResolver();

            String sortOrder = null;
            // No order is requested since only the presence of a row matters.
            Cursor cursor = resolver.query(contentUri, null, selector, null, sortOrder);

            if (cursor == null) {
                return false;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            cursor.close();
            return true;

        } finally {
            dbLock.unlock();
        }
    }

}
