/*
 * Keeps one registry of database tables, keyed by each table's content Uri, and runs account-wide
 * operations over them. The private constructor registers a fixed set of table singletons, so the
 * first getInstance call builds the map and later calls share it. The bulk methods loop over every
 * registered table. The static helpers send raw DROP TABLE and ALTER TABLE statements to a given
 * SQLiteDatabase.
 */
package com.oblezo.android.engine.xmpp.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.GroupsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.engine.xmpp.tables.NativeJidsTable;
import com.oblezo.android.engine.xmpp.tables.PhonesTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.sync.EmailSyncTable;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.android.pico.sync.SyncAddressesTable;
import com.oblezo.android.pico.sync.SyncContactsTable;

import java.util.HashMap;

public final class DatabaseSchema {

    /**
     * Filled only by register. HashMap iteration follows no registration order, so the bulk loops
     * visit tables in no fixed sequence.
     */
    public HashMap<Uri, BaseTable> tables;
    private static DatabaseSchema instance;

    private DatabaseSchema() {
        tables = new HashMap<Uri, BaseTable>();

        register(ContactsTable.getInstance());
        register(GroupsTable.getInstance());
        register(MessagesTable.getInstance());
        register(PhonesTable.getInstance());
        register(PresencesTable.getInstance());

        register(SyncContactsTable.getInstance());
        register(PhoneSyncTable.getInstance());

        register(MucsTable.getInstance());
        register(CallsTable.getInstance());
        register(SmsTable.getInstance());
        register(SocialContactsDao.getInstance());

        register(NativeJidsTable.getInstance());
        register(AttachedMessageTable.getInstance());

        register(EmailSyncTable.getInstance());
        register(SyncAddressesTable.getInstance());
    }

    /**
     * The first call builds the map and registers every table; later calls return that same
     * instance.
     */
    public static DatabaseSchema getInstance() {
        if (instance == null) {
            instance = new DatabaseSchema();
        }
        return instance;
    }

    /**
     * The table name is concatenated straight into the SQL; IF EXISTS makes dropping an absent
     * table a no-op.
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Any failure, such as the column already existing, is swallowed, so a repeated upgrade step
     * leaves the schema as it is instead of aborting.
     */
    public static void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (Throwable t) {
            // nop
        }
    }

    /**
     * A table whose contentUri equals an earlier one's replaces it in the map.
     */
    private void register(BaseTable table) {
        tables.put(table.contentUri, table);
    }

    /**
     * Hands the jid to each registered table's setOwnerJid.
     */
    public final void deleteFromAll(String jid) {
        for (BaseTable table : tables.values()) {
            table.setOwnerJid(jid);
        }
    }

    public final void clearAll() {
        for (BaseTable table : tables.values()) {
            table.clear();
        }
    }

    /**
     * Steps run in order: the message, MUC and attached-message tables are emptied, every contact
     * row's unread count and last-message fields are zeroed, then each table is switched to jid,
     * and finally the prefs are updated.
     */
    public final void resetForJid(String jid) {

        MessagesTable.getInstance().clear();
        MucsTable.getInstance().clear();
        AttachedMessageTable.getInstance().clear();

        ContactsTable.getInstance().hasNonGroupContacts();
        ContactsTable contactsTable = ContactsTable.getInstance();

        ContentValues values = new ContentValues();
        values.put("UNREAD_MESSAGES", 0);
        values.put("LAST_MESSAGE_TIME", 0);
        values.put("LAST_MESSAGE_TEXT", "");
        values.put("LAST_MESSAGE_STATUS", 0);
        // The empty selector adds no row restriction, so the reset reaches every contact row.
        contactsTable.updateRows(values, new StringBuilder());

        for (BaseTable table : tables.values()) {
            table.setLocalJid(jid);
        }

        String[] split = jid.split("@");
        Prefs.setString(PrefKey.XMPP_LOCAL_USERNAME, split[0]);
        Prefs.setString(PrefKey.XMPP_DOMAIN, split[1]);
    }


}
