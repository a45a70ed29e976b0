/*
 * A lazily created singleton; reset empties MucsTable, then deletes contact rows whose IS_GROUP is
 * 1 within the local JID clause.
 */
package com.oblezo.android.engine.xmpp.chat;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;

/**
 * The stored group chats: reset() forgets every room's members and the rooms' contact rows.
 */
public final class GroupChatManager {

    private static GroupChatManager instance;

    private GroupChatManager() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized GroupChatManager getInstance() {
        if (instance == null) {
            instance = new GroupChatManager();
        }
        return instance;
    }

    public void reset() {
        MucsTable.getInstance().clear();
        ContactsTable contactsTable = ContactsTable.getInstance();
        // The condition string is built by ContactsTable, combining localJidClause with IS_GROUP
        // equal to 1, then handed to deleteWhere.
        contactsTable.deleteWhere(ContactsTable.appendCondition(contactsTable.localJidClause(), true, "IS_GROUP", true, "1").toString());
    }
}
