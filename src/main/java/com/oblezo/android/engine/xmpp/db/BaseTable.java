/*
 * Wraps the ProviderTable operations so callers can pass selection text as StringBuilders, and
 * supplies static helpers that build those selections. Selections are assembled with
 * appendCondition, appendGroupBy or localJidClause and then handed to the query, count, update,
 * load and delete wrappers. Each wrapper converts the builder with toString before delegating to
 * the superclass. The localJid field is shared state: setOwnerJid lower-cases and stores it, and
 * localJidClause reads it, so setOwnerJid must run before localJidClause. buildUri derives content
 * URIs from the app package and DBProvider's simple class name.
 */
package com.oblezo.android.engine.xmpp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DBProvider;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTable extends ProviderTable
{

	
	/**
	 * Lower-cased owner JID, set by setOwnerJid and read by localJidClause; it stays null until
	 * setOwnerJid is called.
	 */
	protected String localJid;
	
	/**
	 * Returns the empty string for null and the argument unchanged otherwise, so callers such as
	 * PresenceRecord store "" rather than null.
	 */
	public static synchronized String nullToEmpty(String s)
	{
	    if(s == null)
	        s = "";
	    return s;
	}
	
	
	/**
	 * Appends "column = 'value'" or "column <> 'value'", with a leading AND when and is set; a null
	 * value appends nothing.
	 */
	public static StringBuilder appendCondition(StringBuilder clause, boolean and, String column, boolean equal, String value)
	    {
	        // The value is lower-cased before quoting, so it only matches stored text that is
	        // lower-case too; for example appendCondition(sb, true, "JID", true, "O'Neil@Host")
	        // appends " AND JID = 'o''neil@host'".
	        if(value != null)
	        {
	            if(and)
	            {
	                clause.append(" AND ");
	            }
	            clause.append(column);
	            if(equal)
	            {
	                clause.append(" = '");
	            } else
	            {
	                clause.append(" <> '");
	            }
	            // quotes are doubled so the value stays inside the SQL literal
	            clause.append(value.toLowerCase().replace("'", "''"));
	            clause.append("'");
	        }
	        return clause;
	    }
	/**
	 * With an empty clause it first adds "_id <> '-1'" so the text before GROUP BY is not blank;
	 * for example an empty clause and column JID yield "_id <> '-1') GROUP BY (JID".
	 */
	public static void appendGroupBy(StringBuilder clause, String column)
	{
	    if(clause.toString().equals(""))
	    {
	        appendCondition(clause, false, "_id", false, "-1");
	    }
	    clause.append((new StringBuilder()).append(") GROUP BY (").append(column).toString());
	} 
    
	    /**
	     * Delegates to save with a null selector and returns save's result unchanged.
	     */
	    public final long insertRecord(Record record)
	    {
	        return super.save(record, null);
	    }

	    public final long countRows(StringBuilder selector)
	    {
	        return super.count(selector.toString());
	    }
	    
	    public final Cursor queryRows(StringBuilder selector, String sortOrder, String projection[])
	    {
	        return super.query(selector.toString(), sortOrder, projection);
	    } 
	    
	    
	    /**
	     * Returns null when decoding fails; any Throwable, including the NullPointerException from
	     * a null array, is logged at debug level rather than thrown.
	     */
	    public final Bitmap decodeBitmap(byte data[])
	    {
	        Bitmap bitmap = null;
	        
	        try {
	        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	        } catch(Throwable t) {
	        	AppLogger.debugWithThrowable(this.tag, "bitmap exeption",t);
	        }
	        return bitmap;
	    }    
	    
	    
	    
	    /**
	     * Base column list of _id as int and LOCAL_JID as String, built fresh on every call so a
	     * caller may add to it.
	     */
	    @Override
	    public List getColumns()
	    {
	        ArrayList columns = new ArrayList();
	        columns.add(new Column("_id", int.class));
	        columns.add(new Column("LOCAL_JID", String.class));
	        return columns;
	    }
	    
	    
	    
	    /**
	     * Differs from updateWhere only in passing false as the last argument to saveValues, and
	     * it discards the result.
	     */
	    public final void updateRows(ContentValues values, StringBuilder selector)
	    {
	    
	        super.saveValues(values, selector.toString(), false);
	    }
	    
	    
	    
	    
	    
	    public final boolean hasRecord(Record record, StringBuilder selector)
	    {
	        return super.loadFirst(record, selector.toString(), "_id");
	    }
	    
	    
	    public final boolean hasRecordByColumn(Record record, StringBuilder selector, String order)
	    {
	        return super.loadFirst(record, selector.toString(), order);
	    }	    
	    
	    
	    public final boolean hasRecordInList(Record record, List list, StringBuilder selector)
	    {
	        return hasRecordInListBy(record, list, selector, null);
	    }
	    
	    
	    public final boolean hasRecordInListBy(Record record, List list, StringBuilder selector, String order)
	    {
	    
	        return super.loadAll(record, list, selector.toString(), order);
	    }    
	    public final boolean hasRecordInTable(String columnName, List list, StringBuilder selector, String order)
	    {
	        return super.collectColumn(columnName, list, selector.toString(), order);
	    }

	    public final boolean deleteWithLimit(StringBuilder selector, int offset)
	    {
	        return super.deleteBeyondOffset(selector.toString(), offset);
	    }
	
	
	    /**
	     * Despite its name this saves the record: a non-null selector is passed to save as text,
	     * and a null one becomes a null selector, the same call insertRecord makes.
	     */
	    public final long countRecords(Record record, StringBuilder selector)
	    {
	        long l;
	        if(selector != null)
	            l = super.save(record, selector.toString());
	        else
	            l = super.save(record, null);
	        return l;
	    }	    
	
    /**
     * Builds a new selector matching the stored owner; for example localJid "me@host" gives
     * LOCAL_JID = 'me@host'. If setOwnerJid has not run, Java appends the text null in its place.
     */
    public final StringBuilder localJidClause()
    {
        StringBuilder selector = new StringBuilder();
        selector.append("LOCAL_JID = '").append(localJid).append("'");
        return selector;
    }

    /**
     * Writes the given value to LOCAL_JID through updateRows with an empty selector; the localJid
     * field itself is left untouched, since only setOwnerJid changes it.
     */
    public final void setLocalJid(String localJid)
    {
        ContentValues values = new ContentValues();
        values.put("LOCAL_JID", localJid);
        
        updateRows(values, new StringBuilder());
    }

    public final boolean updateWhere(ContentValues values, StringBuilder selector)
    {
        return super.saveValues(values, selector.toString(), true);
    }

    public final boolean deleteRows(StringBuilder selector)
    {
        return super.deleteWhere(selector.toString());
    }

   

    public final Cursor queryWhere(StringBuilder selector)
    {
        return super.query(selector.toString(), null, null);
    }

    /**
     * Prefixes the column with this table's name; for example tableName messages and column JID
     * give messages.JID.
     */
    public final String qualifyColumn(String columnName)
    {
        return (new StringBuilder()).append(tableName).append(".").append(columnName).toString();
    }

    protected final Uri buildUri(String path)
    {
        Uri uri = null;
        try
        {
        	
        	// DBProvider's authority as its onCreate builds it, which may run after the tables are made
        	uri = Uri.parse((new StringBuilder()).append("content://").append(AppContext.getContext().getPackageName()).append(".").append(DBProvider.class.getSimpleName()).append("/").append(path).toString());
        }
        catch(Exception exception)
        {
        	AppLogger.errorWithThrowable(this.tag, "", exception);
        }
        return uri;
    }
    
    public final boolean hasRows(StringBuilder selector)
    {
        return super.exists(selector.toString());
    }

    public final void setOwnerJid(String jid)
    {
    	// jid must be non-null; lower-cased to match the lower-cased LOCAL_JID values written by
    	// records.
    	localJid= jid.toLowerCase();
    }
	

}
