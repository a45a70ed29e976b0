/*
 * Holds one shared-content attachment row, mapped between database columns and fields through
 * Record's newInstance, populate and toContentValues. It serves as the cache key for the image
 * loader, so equality and hashing use only id. Thumbnail bytes are fetched lazily from
 * AttachedMessageTable and kept on the record.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;

import java.util.Iterator;
import java.util.List;

public final class SharedContentRecord extends Record {
    public String contentId;
    public String accessToken;
    private String uri;
    public long id;
    public ContentType type;
    public String conversationId;
    public String localJid;
    public int placeholderResId;
    // extraInfo holds the display size of images/videos, used by the image loader:
    // integers joined with @, like "width@height"
    public String extraInfo;
    /**
     * Filled by the first getBytes call that returns non-null.
     */
    private byte[] cachedBytes;


    public SharedContentRecord() {

    }


    public SharedContentRecord(long id, String contentId, String conversationId, String localJid, ContentType type) {
        this.id = id;
        this.contentId = contentId;
        this.localJid = localJid;
        this.conversationId = conversationId;
        this.type = type;
    }

    public SharedContentRecord(long id, String contentId, String accessToken, String conversationId, String localJid, ContentType type) {
        this.id = id;
        this.contentId = contentId;
        this.accessToken = accessToken;
        this.localJid = localJid;
        this.conversationId = conversationId;
        this.type = type;
    }

    /**
     * Parses the stored string on each call and returns null when it is unset or parsing throws.
     */
    public Uri getUri(){
        Uri result = null;
        if (uri != null) {
            try {
                result = Uri.parse(uri);
            } catch (Throwable tr) {
            }
        }
        return result;
    }

    // creates an empty record to be populated
    @Override
    public Record newInstance() {
        return new SharedContentRecord();
    }

    // populates fields from the given list of columns

    @Override
    public void populate(List columns) {
        // Unknown column names are ignored, and any field without a column keeps its current
        // value.
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            Column column = (Column)it.next();
            if (column.columnName.equals("content_id")) {
                contentId = (String) column.value;

            } else if (column.columnName.equals("id")) {
                // The column value must be a non-null Long, since unboxing null throws
                // NullPointerException.
                id = (Long) column.value;
            } else if (column.columnName.equals("access_token")) {
                accessToken = (String) column.value;

            } else if (column.columnName.equals("uri")) {
                uri = (String) column.value;

            } else if (column.columnName.equals("type")) {
                type = ContentType.fromName((String) column.value);
            }
            else if (column.columnName.equals("extra_info")) {
                extraInfo = (String) column.value;
            }

        }
    }

    /**
     * A null thumbnail is not remembered, so the table is queried again on the next call.
     */
    public byte[] getBytes() {
        if (cachedBytes == null) {
            cachedBytes = AttachedMessageTable.getInstance().getThumbnail(id);
        }
        return cachedBytes;
    }

    /**
     * Two records with the same id are equal whatever their other fields, so they share one cache
     * entry and one pending slot.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof  SharedContentRecord) {
            return ((SharedContentRecord)other).id == id;
        }
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // Truncates id to int; equal ids always give equal hashes, keeping it consistent with
        // equals.
        return (int)id;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        if (conversationId != null) {
            // Written lower-cased, and the key is omitted entirely when conversationId is null.
            cv.put("conversation_id", conversationId.toLowerCase());
        }
        cv.put("content_id", contentId);
        cv.put("access_token", accessToken);

        cv.put("uri", uri);
        // type must be set, since toString() is called on it.
        cv.put("type", type.toString());
        cv.put("LOCAL_JID", localJid);

        return cv;

    }
}
