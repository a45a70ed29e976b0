/*
 * Stores chat messages as ChatMessage records and reads, updates and deletes them by row _id, by
 * the message's string id, or by conversation. Every selection starts from localJidClause and adds
 * conditions with appendCondition, so all reads and writes are limited by the same local-JID
 * clause. Each insert is followed by a deleteWithLimit call on that conversation's rows. On a
 * miss, findByMessageId, getConversationIdById and getLatestId return null or -1, while getById
 * still returns an object.
 */
package com.oblezo.android.engine.xmpp.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.infra.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class MessagesTable extends BaseTable {
    private static MessagesTable instance;

    private MessagesTable() {
    }

    /**
     * The first call creates the single instance and sets the inherited tableName on it; later
     * calls return that same object.
     */
    public static MessagesTable getInstance() {
        if (instance == null) {
            instance = new MessagesTable();
            instance.tableName = "XMPPMessagesTable";
        }
        return instance;
    }

    /**
     * insert, deleteByConversation, listByConversation and getLatestId all use this selection, so
     * they address exactly the same set of rows for a conversation.
     */
    private StringBuilder conversationSelection(String conversationId) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "conversation_id", true, conversationId);
        return buffer;
    }

    public final long insert(ChatMessage msg) {
        long id = insertRecord((Record) msg);
        // This runs after the insert, so the new row is already in the table when deleteWithLimit
        // applies the limit of 100 to this conversation's rows; the returned id is the one from
        // insertRecord.
        deleteWithLimit(conversationSelection(msg.conversationId), 100);
        return id;
    }

    public final ChatMessage getById(long id) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "_id", true, String.valueOf(id));
        ChatMessage msg = new ChatMessage();
        // The result of hasRecord is ignored and msg is returned even when no row matched, so
        // callers get a ChatMessage with default fields rather than null, unlike findByMessageId.
        hasRecord(msg, buffer);
        return msg;
    }

    @Override
    public final List getColumns() {
        List columns = super.getColumns();
        columns.add(new Column("conversation_id", String.class));
        columns.add(new Column("id", String.class));
        columns.add(new Column("body", String.class));
        columns.add(new Column("contact", String.class));
        columns.add(new Column("contact_name", String.class));
        columns.add(new Column("create_time", Long.TYPE));
        // These are the stored column names, recived and RESEND_TIMES included; updateReceived and
        // incrementResendTimes write to them by these exact strings, so a column cannot be renamed
        // here alone.
        columns.add(new Column("recived", Integer.TYPE));
        columns.add(new Column("is_group_chat", Integer.TYPE));
        columns.add(new Column("outgoing", Integer.TYPE));
        columns.add(new Column("read", Integer.TYPE));
        columns.add(new Column("is_attached", Integer.TYPE));
        columns.add(new Column("RESEND_TIMES", Integer.TYPE));
        return columns;
    }

    public final void updateId(long incomingId, String outgoingId) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "_id", true, String.valueOf(incomingId));
        ContentValues values = new ContentValues();
        // outgoingId is lower-cased before it is stored, in both updates below.
        values.put("id", outgoingId.toLowerCase());
        updateRows(values, buffer);
        // The second pass matches rows whose string id column holds incomingId as text, e.g.
        // incomingId 42 matches id "42", and writes the same new id to them.
        buffer = localJidClause();
        appendCondition(buffer, true, "id", true, String.valueOf(incomingId));
        values = new ContentValues();
        values.put("id", outgoingId.toLowerCase());
        updateRows(values, buffer);
    }

    public final void deleteById(long id) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "_id", true, String.valueOf(id));
        deleteRows(buffer);
    }

    public final void updateReceived(String msgId, int received) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "id", true, msgId);
        ContentValues values = new ContentValues();
        values.put("recived", Integer.valueOf(received));
        updateRows(values, buffer);
    }

    @Override
    public final String getTag() {
        return "XMPPMessagesTable";
    }

    @Override
    public final Uri getContentUri() {
        return buildUri("XMPPMessagesTable");
    }

    @Override
    public final String getTableName() {
        return "XMPPMessagesTable";
    }

    @Override
    public final String getDefaultSortOrder() {
        return "XMPPMessagesTable";
    }

    public final void deleteByConversation(String conversationId) {
        deleteRows(conversationSelection(conversationId));
    }

    public final List listByConversation(String conversationId) {
        StringBuilder buffer = conversationSelection(conversationId);
        List messages = new ArrayList();
        hasRecordInList(new ChatMessage(), messages, buffer);
        return messages;
    }

    public final ChatMessage findByMessageId(String messageId) {
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "id", true, messageId);
        ChatMessage message = new ChatMessage();
        hasRecord(message, buffer);
        // A conversationId left null is taken as the miss signal, so a matched row that has no
        // conversation_id is also returned as null.
        return message.conversationId == null ? null : message;
    }

    public final void incrementResendTimes(String messageId) {
        int resendTimes = 0;
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "id", true, messageId);
        Cursor cursor = queryRows(buffer, null, new String[]{"RESEND_TIMES"});
        if (cursor != null) {
            // Only the first matching row is read; with no row, resendTimes stays 0 and the update
            // below writes 1, which also matches nothing. With a stored 2, every row with this id
            // gets 3.
            if (cursor.moveToFirst()) {
                resendTimes = cursor.getInt(cursor.getColumnIndex("RESEND_TIMES"));
            }
            cursor.close();
        }
        buffer = localJidClause();
        appendCondition(buffer, true, "id", true, messageId);
        ContentValues values = new ContentValues();
        resendTimes++;
        values.put("RESEND_TIMES", Integer.valueOf(resendTimes));
        updateRows(values, buffer);
    }

    public final String getConversationIdById(String messageId) {
        String conversationId = null;
        StringBuilder buffer = localJidClause();
        appendCondition(buffer, true, "id", true, messageId);
        Cursor cursor = queryRows(buffer, null, new String[]{"conversation_id"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used; null is returned when nothing matches or
                // the cursor is null.
                conversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
            }
            cursor.close();
        }
        return conversationId;
    }

    public final int getLatestId(String conversationId) {
        StringBuilder buffer = conversationSelection(conversationId);
        // The query goes through the content resolver with this.contentUri rather than queryRows,
        // and puts LIMIT 1 inside the sort order so only the highest _id comes back; that value is
        // read as an int.
        Cursor cursor = AppContext.getContext().getContentResolver().query(this.contentUri, new String[]{"_id"}, buffer.toString(), null, "_id DESC LIMIT 1");
        // -1 stays when the conversation has no rows or the query returns no cursor.
        int rowId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return rowId;
    }
}
