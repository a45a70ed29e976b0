/*
 * Opens the app's writable SQLite database through one shared XmppDatabaseHelper and renames
 * tables left by older layouts to the names the current table classes use. openDatabase creates
 * the helper on first use and asks it for a writable database, which lets SQLiteOpenHelper run
 * onCreate or onUpgrade; it then runs upgradeTables on every open. The helper's onCreate also
 * calls upgradeTables before it creates tables, so old tables are renamed first and the create if
 * not exists statements leave them in place. Failures are logged, not propagated: openDatabase
 * returns null and upgradeTables stops quietly.
 */
package com.oblezo.android.engine.xmpp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.engine.xmpp.tables.NativeJidsTable;
import com.oblezo.android.engine.xmpp.tables.PhonesTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.android.pico.sync.EmailSyncTable;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.android.pico.sync.SyncAddressesTable;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

public final class XmppDatabase
{

    /**
     * Created lazily inside the synchronized openDatabase, so at most one helper exists and every
     * caller shares it.
     */
    private static XmppDatabaseHelper helper;

    public XmppDatabase()
    {
    	
    }
    
    /**
     * Returns null when getWritableDatabase throws; callers get no exception, only the error log
     * entry.
     */
    public static synchronized SQLiteDatabase openDatabase()
    {
    	
        if(helper==null) {
        	helper= new XmppDatabaseHelper(AppContext.getContext());
        }
        SQLiteDatabase sqlitedatabase = null;
        
        sqlitedatabase = null;
        try
        {
            sqlitedatabase = helper.getWritableDatabase();
            AppLogger.debug("XMPPDB", "openWritableDB");
           
            // Runs on every open, not only at creation, so a database whose tables still carry
            // older names is converted even when onCreate does not run.
            upgradeTables(sqlitedatabase);
        }
        catch(Throwable throwable)
        {
        	AppLogger.error("XMPPDB", "oops: " +throwable.getMessage());
        }
        return sqlitedatabase;
    }
    
    
    
    
    // Renames the tables of older app versions to the current table names.
    static void upgradeTables(SQLiteDatabase sqlitedatabase) {
        Cursor mCursor = null;
        try {

       	AppLogger.error("BBB", "Table Names:");
        // Three markers pick the old layout: a table named k, a table named l without j, or a
        // table named j. They are set while scanning sqlite_master, whose rows also include
        // SQLite's own tables such as sqlite_sequence, which autoincrement keys create.
        boolean hasTableK=false;
        boolean hasTableL=false;
        boolean hasTableJ=false;
        // Lists every table in the file; the same cursor is reused by the second loop below after
        // moveToFirst rewinds it.
        mCursor = sqlitedatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (mCursor.moveToFirst()) {
            
            while ( !mCursor.isAfterLast() ) {
               
            	AppLogger.error("BBB", "----------------" );
            	AppLogger.error("BBB", "table name: " + mCursor.getString(0));
            	
            	if (mCursor.getString(0).equals("k")) {
            		hasTableK=true;
            	}
            	if (mCursor.getString(0).equals("l")) {
            		hasTableL=true;
            	}            	
            	if (mCursor.getString(0).equals("j")) {
            		hasTableJ=true;
            	}               	
            	
        		// A failure reading one table's columns is logged and the scan moves on to the
        		// next table, so the markers are still collected.
        		try {
        			// Queried only to read column names for logging; closed once they are read.
        			Cursor cc=	sqlitedatabase.query(mCursor.getString(0), null, null, null, null, null, null);
        			if (cc != null) {
        				int columnsCount = cc.getColumnCount();
        			int count=0;
        			
        			while (count < columnsCount) {
        				AppLogger.error("BBB", "colname = " +cc.getColumnName(count));
        				count++;
        			}
        			cc.close();
        			}
        			
        			
        		} catch(Exception e) {
        			AppLogger.errorWithThrowable("BBB", e.getMessage(), e);
        			e.printStackTrace();
        		} 
        			
												
            	mCursor.moveToNext();
            }
        }

        
        // An empty table list means there is nothing to rename. Otherwise the loop below renames
        // at most once and returns, because the markers do not change from row to row and each
        // branch ends in return.
        if (!mCursor.moveToFirst()) {
        	return;
        }
        while ( !mCursor.isAfterLast() ) {
        
        	// The k layout wins over the others: if k exists, the l and j checks are never
        	// reached. Each branch maps one set of old names onto the fourteen current table
        	// names, taking each name from the table class's singleton.
        	if (hasTableK) {
        		
                	AppLogger.error("BBB", "upgrade from UPC 2.x.x PL IE RO HU");
        	        // The renames run one after another; if one throws, the rest are skipped, the
        	        // exception is swallowed by the catch at the end, and the renames already done
        	        // stay in place.
        	        sqlitedatabase.execSQL( "ALTER TABLE k RENAME TO " + CallsTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE z RENAME TO " + EmailSyncTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE s RENAME TO " + SyncAddressesTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE o RENAME TO " + SmsTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE y RENAME TO " +SyncContactsTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE ab RENAME TO " + PhoneSyncTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE e RENAME TO " + MucsTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE d RENAME TO " + MessagesTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE g RENAME TO " + PhonesTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE c RENAME TO " + SocialContactsDao.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE b RENAME TO " + ContactsTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE h RENAME TO " + PresencesTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE a RENAME TO " + AttachedMessageTable.getInstance().tableName);
        			sqlitedatabase.execSQL( "ALTER TABLE f RENAME TO " + NativeJidsTable.getInstance().tableName);
        			return;
        	}
        	else if (hasTableL && !hasTableJ) {
        		// Requires l without j, so a file holding both l and j goes to the j branch at the
        		// else-if below.
        		AppLogger.error("BBB", "upgrade from UPC 3.x.x CH NEW");
	        	      // Here z maps to SyncContactsTable, whereas the k layout maps z to
	        	      // EmailSyncTable and the j layout maps it to PhoneSyncTable, so the same old
	        	      // name means a different table in each layout.
	        	      sqlitedatabase.execSQL( "ALTER TABLE l RENAME TO " + CallsTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE aa RENAME TO " + EmailSyncTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE t RENAME TO " + SyncAddressesTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE p RENAME TO " + SmsTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE z RENAME TO " +SyncContactsTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE ac RENAME TO " + PhoneSyncTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE e RENAME TO " + MucsTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE d RENAME TO " + MessagesTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE g RENAME TO " + PhonesTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE c RENAME TO " + SocialContactsDao.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE b RENAME TO " + ContactsTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE h RENAME TO " + PresencesTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE a RENAME TO " + AttachedMessageTable.getInstance().tableName);
	        			sqlitedatabase.execSQL( "ALTER TABLE f RENAME TO " + NativeJidsTable.getInstance().tableName);
        			return;
	        	  } else if (hasTableJ) {

    	        		AppLogger.error("BBB", "upgrade from UPC 2.x.x CH_OLD CZ ");      	        	
        	        	sqlitedatabase.execSQL( "ALTER TABLE j RENAME TO " + CallsTable.getInstance().tableName);
        	        	sqlitedatabase.execSQL( "ALTER TABLE x RENAME TO " + EmailSyncTable.getInstance().tableName);
        	        	sqlitedatabase.execSQL( "ALTER TABLE q RENAME TO " + SyncAddressesTable.getInstance().tableName);
        	        	sqlitedatabase.execSQL( "ALTER TABLE n RENAME TO " + SmsTable.getInstance().tableName);
        	        	sqlitedatabase.execSQL( "ALTER TABLE w RENAME TO " + SyncContactsTable.getInstance().tableName);
        	        	sqlitedatabase.execSQL( "ALTER TABLE z RENAME TO " + PhoneSyncTable.getInstance().tableName);
        	        	
        				sqlitedatabase.execSQL( "ALTER TABLE e RENAME TO " + MucsTable.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE d RENAME TO " + MessagesTable.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE g RENAME TO " + PhonesTable.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE c RENAME TO " + SocialContactsDao.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE b RENAME TO " + ContactsTable.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE h RENAME TO " + PresencesTable.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE a RENAME TO " + AttachedMessageTable.getInstance().tableName);
        				sqlitedatabase.execSQL( "ALTER TABLE f RENAME TO " + NativeJidsTable.getInstance().tableName);
        				return;
        	        	
        	        	  }
          
        	// Reached only when no marker was found; it walks the remaining rows without acting,
        	// and then the method ends.
        	mCursor.moveToNext();
        }
        
      
    	    }   catch (Exception e) {
    	    	
    	    }   finally {
    	    	// The table-list cursor is closed on every path, including the early returns
    	    	// inside the rename branches.
    	    	if (mCursor != null) {
    	    		mCursor.close();
    	    	}
    	    }

    	    }
}
