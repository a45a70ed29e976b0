/*
 * Creates and migrates the SQLite file named DBAdapter at schema version 15. onCreate first lets
 * XmppDatabase rename tables from older layouts. It then runs one create if not exists statement
 * per table registered in DatabaseSchema, building the columns from each table's schema list.
 * onUpgrade applies version-gated drops and column additions in ascending order and finishes by
 * calling onCreate, which recreates dropped tables empty and leaves existing ones as they are.
 */
package com.oblezo.android.engine.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.GroupsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.engine.xmpp.tables.PhonesTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

import java.util.Iterator;

public final class XmppDatabaseHelper extends SQLiteOpenHelper
{

    public XmppDatabaseHelper(Context context)
    {
        // Version 15 here, the setVersion value in onCreate and the highest gate in onUpgrade (i <
        // 15) move together.
        super(context, "DBAdapter", null, 15);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
    	
    	AppLogger.debug("BBB", "Oncreate of db");
       DatabaseSchema databaseschema = DatabaseSchema.getInstance();
       
       // Renaming runs before the create statements so that tables from an older layout already
       // carry the current names. The if not exists clause then skips them instead of adding new
       // empty tables beside them.
       XmppDatabase.upgradeTables(sqlitedatabase);
        Iterator iterator = databaseschema.tables.values().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            BaseTable basetable = (BaseTable)iterator.next();
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("create table if not exists ");
            stringbuilder.append(basetable.tableName);
            stringbuilder.append(" (");
            stringbuilder.append("_id");
            stringbuilder.append(" ");
            // _id is always written first as the autoincrement key, so a schema's own _id entry is
            // skipped below to avoid declaring it twice.
            stringbuilder.append("integer primary key autoincrement ");
            Iterator columnIterator = basetable.schema.iterator();
            do
            {
                if(!columnIterator.hasNext())
                    break;
                Column column = (Column)columnIterator.next();
                if(!"_id".equals(column.columnName))
                {
                    stringbuilder.append(",");
                    stringbuilder.append(column.columnName);
                    stringbuilder.append(" ");
                    String s;
                    // Maps Java types to SQLite type names; for a schema of _id and a String
                    // LOCAL_JID, the statement is create table if not exists T (_id integer
                    // primary key autoincrement ,LOCAL_JID text);.
                    if(column.type == Integer.TYPE)
                        s = "integer";
                    else
                    if(column.type == Long.TYPE)
                        s = "long";
                    else
                    if(column.type == String.class)
                        s = "text";
                    else
                    if(column.type == byte[].class)
                        s = "blob";
                    else
                    if(column.type == Double.TYPE)
                        s = "double";
                    else
                    if(column.type == Short.TYPE)
                        s = "short";
                    else
                    if(column.type == Float.TYPE)
                        s = "float";
                    else
                        s = null;
                    stringbuilder.append(s);
                }
            } while(true);
            stringbuilder.append(");");
            sqlitedatabase.execSQL(stringbuilder.toString());
        } while(true);
        // Writes version 15 into the file directly; onUpgrade also reaches this line through its
        // final onCreate call.
        sqlitedatabase.setVersion(15);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
    	// Steps are cumulative because each gate compares the old version i. Upgrading from 12
    	// runs the i < 13, 14 and 15 steps, adding PHONE_NUMBER_E164, JOB, COMPANY, JID_E164 and
    	// RESEND_TIMES. The new version j is only logged, and despite the message only the tables
    	// listed below are dropped.
    	AppLogger.warning("XMPPDB", "Upgrading database from version " + i + " to " + j + ", which will destroy all old data");
        if(i < 5)
        {
            DatabaseSchema.dropTable(sqlitedatabase, SyncContactsTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, PhoneSyncTable.getInstance().tableName);
        }
        if(i < 6)
            DatabaseSchema.addColumn(sqlitedatabase, MessagesTable.getInstance().tableName, "is_attached", "INTEGER DEFAULT 0");
        // From any version below 8 these eight tables are dropped; the final onCreate call
        // recreates them empty with the current columns.
        if(i < 8)
        {
            DatabaseSchema.dropTable(sqlitedatabase, PresencesTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, SocialContactsDao.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, PhonesTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, MessagesTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, GroupsTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, MucsTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, AttachedMessageTable.getInstance().tableName);
            DatabaseSchema.dropTable(sqlitedatabase, ContactsTable.getInstance().tableName);
        }
        if(i < 9)
            DatabaseSchema.dropTable(sqlitedatabase, AttachedMessageTable.getInstance().tableName);
        if(i < 13)
        {
            DatabaseSchema.addColumn(sqlitedatabase, PhoneSyncTable.getInstance().tableName, "PHONE_NUMBER_E164", "text DEFAULT null");
            // Called right after the PHONE_NUMBER_E164 column is added, which starts out null in
            // existing rows.
            PhoneSyncTable.requestNormalization();
            DatabaseSchema.addColumn(sqlitedatabase, SyncContactsTable.getInstance().tableName, "JOB", "text DEFAULT null");
            DatabaseSchema.addColumn(sqlitedatabase, SyncContactsTable.getInstance().tableName, "COMPANY", "text DEFAULT null");
        }
        if(i < 14)
            DatabaseSchema.addColumn(sqlitedatabase, ContactsTable.getInstance().tableName, "JID_E164", "text DEFAULT null");
        if(i < 15)
            DatabaseSchema.addColumn(sqlitedatabase, MessagesTable.getInstance().tableName, "RESEND_TIMES", "INTEGER DEFAULT 0");
        // Recreates every table dropped above and creates any table registered in DatabaseSchema
        // that is not yet in the file, because each create statement uses if not exists.
        onCreate(sqlitedatabase);
    }
}
