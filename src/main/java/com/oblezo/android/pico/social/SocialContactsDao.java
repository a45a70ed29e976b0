/*
 * Keeps social contacts in one table that is reached through a content provider URI. Lookups build
 * a selection with the inherited appendCondition helper. They then either fill SocialContact
 * objects through hasRecord and hasRecordInList, or open a cursor and read one column from its
 * first row before closing it. Writes and deletes pass ContentValues and selections to updateRows
 * and deleteRows, mostly keyed on SOCIAL_ID. Phone numbers go through ContactUtils.normalizeNumber
 * both when updatePhoneNumber stores them and when findByPhoneNumber looks them up, so the two
 * forms match. Callers obtain the shared object through getInstance, which also sets the table
 * name on first use.
 */
package com.oblezo.android.pico.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.ArchivableTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.contacts.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SocialContactsDao extends ArchivableTable {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static SocialContactsDao instance;

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private SocialContactsDao() {}

    @Override
    public final String getTag() {
        return "SocialContactsTable";
    }

    public static SocialContactsDao getInstance() {
        if (instance == null) {
            instance = new SocialContactsDao();
            // tableName is set right after construction, before the instance is returned, so no
            // caller sees it unset.
            instance.tableName = "SocialContactsTable";
        }
        return instance;
    }

    /**
     * Returns a selection matching SOCIAL_ID against the given id. A null id is swapped for a
     * fixed placeholder string, so appendCondition never receives null from here.
     */
    private static StringBuilder socialIdSelection(final String socialId) {
        String id = socialId;
        if (id == null) {
            id = "*********";
        }
        final StringBuilder builder = new StringBuilder();
        return appendCondition(builder, false, "SOCIAL_ID", true, id);
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("SocialContactsTable");
    }

    /**
     * Sends the contact and its SOCIAL_ID selection to countRecords and returns that call's long
     * result. A null contact throws NullPointerException when contact.socialId is read.
     */
    public final long saveContact(final SocialContact contact) {
        final StringBuilder builder = socialIdSelection(contact.socialId);
        return countRecords(contact, builder);
    }

    @Override
    public final String getTableName() {
        return "SocialContactsTable";
    }

    /**
     * An empty list returns null instead of a cursor, so callers must null-check. A returned
     * cursor is left open for the caller to close.
     */
    public final Cursor getPhotoCursor(ArrayList idList) {
        Cursor result = null;
        if (!idList.isEmpty()) {
            result = queryByIds("PHOTO", idList, null);
        }
        return result;
    }

    /**
     * Finds row ids whose PHONE_NUMBER equals any of the given numbers, and adds each matched
     * number to nameListMap under its row id. An empty list returns an empty result without
     * querying. The numbers are matched as passed, with no normalization.
     */
    public final ArrayList findIdsByPhoneNumbers(List numberList, HashMap nameListMap) {
        final ArrayList idList = new ArrayList();
        if (!numberList.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            // For two numbers this builds " ( PHONE_NUMBER = ? OR PHONE_NUMBER = ? ) ", with one
            // bound argument per placeholder.
            builder.append(" ( ");

            final String phoneColumnName = "PHONE_NUMBER";
            final ContentResolver resolver = AppContext.getContext().getContentResolver();
            final String[] selectionArgs = new String[numberList.size()];
            for (int i = 0; i < numberList.size(); i++) {
                builder.append(phoneColumnName).append(" = ?");
                // The cast throws ClassCastException for a non-String element, and a null element
                // is bound as the text "null".
                selectionArgs[i] = String.valueOf((String)numberList.get(i));
                if (i < numberList.size() - 1) {
                    builder.append(" OR ");
                } else {
                    builder.append(" ) ");
                }
            }

            // Only _id and PHONE_NUMBER are fetched, ordered by _id.
            final Cursor cursor = resolver.query(contentUri, new String[] {"_id", phoneColumnName},
                    builder.toString(), selectionArgs, "_id");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        final String id = cursor.getString(cursor.getColumnIndex("_id"));
                        final String phoneNumber = cursor.getString(cursor.getColumnIndex(phoneColumnName));
                        // nameListMap is the caller's map and is changed in place. An id that
                        // already has a list gets the number appended to it.
                        List phoneNumbers = (List)nameListMap.get(id);
                        if (phoneNumbers == null) {
                            phoneNumbers = new ArrayList();
                            nameListMap.put(id, phoneNumbers);
                        }
                        phoneNumbers.add(phoneNumber);
                        idList.add(id);
                    } while (cursor.moveToNext());
                }

                // Reached only when the cursor is non-null, whether or not it had rows.
                cursor.close();
            }
        }
        return idList;
    }

    @Override
    public final List getColumns() {
        // Adds these columns after the inherited ones. The literal names used by the queries in
        // this class, such as DIAPLAY_NAME and PHOTO, must match these spellings.
        final List columns = super.getColumns();
        columns.add(new Column("DIAPLAY_NAME", String.class));
        columns.add(new Column("SOCIAL_ID", String.class));
        columns.add(new Column("SOCIAL_TYPE", String.class));
        columns.add(new Column("EMAIL", String.class));
        columns.add(new Column("PHOTO_URL", String.class));
        columns.add(new Column("PHONE_NUMBER", String.class));
        columns.add(new Column("STATUS", String.class));
        columns.add(new Column("USERNAME", String.class));
        columns.add(new Column("SIP_USERNAME", String.class));
        columns.add(new Column("XMPP_USERNAME", String.class));
        columns.add(new Column("USER_ID", Long.TYPE));
        columns.add(new Column("USER_GRAPH_ID", Long.TYPE));
        columns.add(new Column("BLOCK_CALL", Integer.TYPE));
        columns.add(new Column("BLOCK_CHAT", Integer.TYPE));
        columns.add(new Column("PHOTO", byte[].class));
        return columns;
    }

    /**
     * The number is normalized before it is stored, so findByPhoneNumber, which normalizes its
     * argument the same way, can find it. Every row with this SOCIAL_ID is updated.
     */
    public final void updatePhoneNumber(final String socialId, final String phone) {
        final String newPhone = ContactUtils.normalizeNumber(phone);
        final StringBuilder selection = socialIdSelection(socialId);
        final ContentValues cv = new ContentValues();
        cv.put("PHONE_NUMBER", newPhone);
        updateRows(cv, selection);
    }

    @Override
    public final String getDefaultSortOrder() {
        return "SocialContactsTable";
    }

    /**
     * Writes the photo bytes into every row whose SOCIAL_ID matches.
     */
    public final void updatePhoto(final String socialId, final byte[] photo) {
        final StringBuilder selection = socialIdSelection(socialId);
        final ContentValues cv = new ContentValues();
        cv.put("PHOTO", photo);
        updateRows(cv, selection);
    }

    /**
     * hasRecord fills the empty contact from a matching row. If socialId is still null afterwards,
     * the lookup counts as not found and null is returned.
     */
    public final SocialContact findBySocialId(final String socialId) {
        final SocialContact contact = new SocialContact();
        final StringBuilder selection = new StringBuilder();
        appendCondition(selection, false, "SOCIAL_ID", true, socialId);
        hasRecord(contact, selection);
        return contact.socialId != null ? contact : null;
    }

    /**
     * Uses the same not-found rule as findBySocialId, keyed on XMPP_USERNAME instead.
     */
    public final SocialContact findByXmppUsername(final String xmppUsername) {
        final SocialContact contact = new SocialContact();
        final StringBuilder selection = new StringBuilder();
        appendCondition(selection, false, "XMPP_USERNAME", true, xmppUsername);
        hasRecord(contact, selection);
        return contact.socialId != null ? contact : null;
    }

    /**
     * Uses an empty selection with a case-insensitive ascending sort on DIAPLAY_NAME, passed to
     * hasRecordInListBy.
     */
    public final synchronized List getAllSortedByName() {
        final ArrayList list = new ArrayList();
        final StringBuilder builder = (new StringBuilder()).append("DIAPLAY_NAME").append(" COLLATE NOCASE ASC ");
        final StringBuilder selection = new StringBuilder();
        hasRecordInListBy(new SocialContact(), list, selection, builder.toString());
        return list;
    }

    /**
     * Normalizes the input the same way updatePhoneNumber does before matching it.
     */
    public final SocialContact findByPhoneNumber(final String phoneNumber) {
        final String newPhoneNumber = ContactUtils.normalizeNumber(phoneNumber);
        final SocialContact contact = new SocialContact();
        final StringBuilder selection = new StringBuilder();
        appendCondition(selection, false, "PHONE_NUMBER", true, newPhoneNumber);
        hasRecord(contact, selection);
        return contact.socialId != null ? contact : null;
    }

    /**
     * Differs from getAllNotOld only in the fourth appendCondition argument on the old column.
     */
    public final synchronized List getAllOld() {
        final ArrayList list = new ArrayList();
        final StringBuilder selection = new StringBuilder();
        appendCondition(selection, false, "old", true, "1");
        hasRecordInList(new SocialContact(), list, selection);
        return list;
    }

    /**
     * Passes false where getAllOld passes true, using the same column and value.
     */
    public final synchronized List<SocialContact> getAllNotOld() {
        final ArrayList<SocialContact> list = new ArrayList<SocialContact>();
        final StringBuilder selection = new StringBuilder();
        appendCondition(selection, false, "old", false, "1");
        hasRecordInList(new SocialContact(), list, selection);
        return list;
    }

    /**
     * Passes an empty selection to deleteRows.
     */
    public final void clearAll() {
        final StringBuilder selection = new StringBuilder();
        deleteRows(selection);
    }

    /**
     * Reads only the PHOTO blob of the first matching row. Returns null when the cursor is null or
     * has no rows.
     */
    public final byte[] getPhotoBySocialId(String socialId) {
        final StringBuilder builder = socialIdSelection(socialId);
        byte[] result = null;
        final Cursor cursor = queryWhere(builder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getBlob(cursor.getColumnIndex("PHOTO"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Works like getPhotoBySocialId but selects on XMPP_USERNAME. A null name is passed through to
     * appendCondition unchanged.
     */
    public final byte[] getPhotoByXmppUsername(String xmppUsername) {
        final StringBuilder builder = new StringBuilder();
        appendCondition(builder, false, "XMPP_USERNAME", true, xmppUsername);
        byte[] result = null;
        final Cursor cursor = queryWhere(builder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getBlob(cursor.getColumnIndex("PHOTO"));
            }
            cursor.close();
        }
        return result;
    }

    public final String getPhotoUrlBySocialId(String socialId) {
        final StringBuilder builder = socialIdSelection(socialId);
        // The projection is limited to PHOTO_URL, so only that column is read from the first row.
        final Cursor cursor = queryRows(builder, null, new String[] {"PHOTO_URL"});
        String result = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("PHOTO_URL"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches only DIAPLAY_NAME for the first row matching XMPP_USERNAME. Returns null when there
     * is no cursor or no row.
     */
    public final String getDisplayNameByXmppUsername(final String xmppUsername) {
        final StringBuilder builder = new StringBuilder();
        appendCondition(builder, false, "XMPP_USERNAME", true, xmppUsername);
        final Cursor cursor = queryRows(builder, null, new String[] {"DIAPLAY_NAME"});
        String result = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("DIAPLAY_NAME"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Follows the same single-column pattern, returning SIP_USERNAME for the first row matching
     * XMPP_USERNAME.
     */
    public final String getSipUsernameByXmppUsername(final String xmppUsername) {
        final StringBuilder builder = new StringBuilder();
        appendCondition(builder, false, "XMPP_USERNAME", true, xmppUsername);
        final Cursor cursor = queryRows(builder, null, new String[] {"SIP_USERNAME"});
        String result = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("SIP_USERNAME"));
            }
            cursor.close();
        }
        return result;
    }

}
