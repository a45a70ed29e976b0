/*
 * A lazily created singleton whose clear first empties the messages and attached-message tables,
 * then writes zeroed unread and last-message fields through one ContactsTable update.
 */
package com.oblezo.android.engine.xmpp.chat;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;

/**
 * The stored conversations: clear() removes every message with its attachments and resets each
 * contact's unread count and last message, as DatabaseSchema.resetForJid does for a new account.
 */
public final class ChatManager {

    private static ChatManager instance;

    private ChatManager() {
    }

    /**
     * Synchronized so two threads racing on first use still end up with one instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void clear() {
        MessagesTable.getInstance().clear();
        AttachedMessageTable.getInstance().clear();
        ContentValues values = new ContentValues();
        // The keys are literal column names, so they must match ContactsTable's columns exactly.
        values.put("UNREAD_MESSAGES", 0);
        values.put("LAST_MESSAGE_TIME", 0);
        values.put("LAST_MESSAGE_TEXT", "");
        values.put("LAST_MESSAGE_STATUS", 0);
        ContactsTable.getInstance().updateRows(values, new StringBuilder());
    }
}
