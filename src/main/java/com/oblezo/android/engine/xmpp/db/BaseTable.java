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

/**
 * Table base adding helpers that build SQL WHERE text in StringBuilders and a per-account
 * LOCAL_JID.
 */
public abstract class BaseTable extends ProviderTable
{

	
	protected String localJid;
	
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
	 * An empty condition gets "_id <> '-1'" first so GROUP BY is not preceded by nothing.
	 */
	public static void appendGroupBy(StringBuilder clause, String column)
	{
	    if(clause.toString().equals(""))
	    {
	        appendCondition(clause, false, "_id", false, "-1");
	    }
	    // The text starts with ")", so callers must provide the opening parenthesis.
	    clause.append((new StringBuilder()).append(") GROUP BY (").append(column).toString());
	} 
    
	    public final long insertRecord(Record record)
	    {
	        return super.save(record, null);
	    }

	    public final long countRows(StringBuilder stringbuilder)
	    {
	        return super.count(stringbuilder.toString());
	    }
	    
	    public final Cursor queryRows(StringBuilder stringbuilder, String s, String as[])
	    {
	        return super.query(stringbuilder.toString(), s, as);
	    } 
	    
	    
	    public final Bitmap decodeBitmap(byte abyte0[])
	    {
	        Bitmap bitmap = null;
	        
	        try {
	        // A null array throws inside try and is logged; undecodable data gives null.
	        bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
	        } catch(Throwable t) {
	        	AppLogger.debugWithThrowable(this.tag, "bitmap exeption",t);
	        }
	        return bitmap;
	    }    
	    
	    
	    
	    @Override
	    public List getColumns()
	    {
	        ArrayList arraylist = new ArrayList();
	        arraylist.add(new Column("_id", int.class));
	        arraylist.add(new Column("LOCAL_JID", String.class));
	        return arraylist;
	    }
	    
	    
	    
	    public final void updateRows(ContentValues contentvalues, StringBuilder stringbuilder)
	    {
	    
	        super.saveValues(contentvalues, stringbuilder.toString(), false);
	    }
	    
	    
	    
	    
	    
	    public final boolean hasRecord(Record record, StringBuilder stringbuilder)
	    {
	        return super.loadFirst(record, stringbuilder.toString(), "_id");
	    }
	    
	    
	    public final boolean hasRecordByColumn(Record record, StringBuilder stringbuilder, String s)
	    {
	        return super.loadFirst(record, stringbuilder.toString(), s);
	    }	    
	    
	    
	    public final boolean hasRecordInList(Record record, List list, StringBuilder stringbuilder)
	    {
	        return hasRecordInListBy(record, list, stringbuilder, null);
	    }
	    
	    
	    public final boolean hasRecordInListBy(Record record, List list, StringBuilder stringbuilder, String s)
	    {
	    
	        return super.loadAll(record, list, stringbuilder.toString(), s);
	    }    
	    public final boolean hasRecordInTable(String s, List list, StringBuilder stringbuilder, String s1)
	    {
	        return super.collectColumn(s, list, stringbuilder.toString(), s1);
	    }

	    public final boolean deleteWithLimit(StringBuilder stringbuilder, int i)
	    {
	        return super.deleteBeyondOffset(stringbuilder.toString(), i);
	    }
	
	
	    public final long countRecords(Record record, StringBuilder stringbuilder)
	    {
	        long l;
	        if(stringbuilder != null)
	            l = super.save(record, stringbuilder.toString());
	        else
	            l = super.save(record, null);
	        return l;
	    }	    
	
    public final StringBuilder localJidClause()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // localJid is inserted without escaping quotes; setOwnerJid stores it lower-cased.
        stringbuilder.append("LOCAL_JID = '").append(localJid).append("'");
        return stringbuilder;
    }

    public final void setLocalJid(String localJid)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("LOCAL_JID", localJid);
        
        // An empty condition is passed, so every row in the table gets this LOCAL_JID.
        updateRows(contentvalues, new StringBuilder());
    }

    public final boolean updateWhere(ContentValues contentvalues, StringBuilder stringbuilder)
    {
        return super.saveValues(contentvalues, stringbuilder.toString(), true);
    }

    public final boolean deleteRows(StringBuilder stringbuilder)
    {
        return super.exists(stringbuilder.toString());
    }

   

    public final Cursor queryWhere(StringBuilder stringbuilder)
    {
        return super.query(stringbuilder.toString(), null, null);
    }

    public final String qualifyColumn(String s)
    {
        return (new StringBuilder()).append(tableName).append(".").append(s).toString();
    }

    protected final Uri buildUri(String s)
    {
        Uri uri = null;
        try
        {
        	
        	// DBProvider's authority as its onCreate builds it, which may run after the tables are made
        	uri = Uri.parse((new StringBuilder()).append("content://").append(AppContext.getContext().getPackageName()).append(".").append(DBProvider.class.getSimpleName()).append("/").append(s).toString());
        }
        catch(Exception exception)
        {
        	AppLogger.errorWithThrowable(this.tag, "", exception);
        }
        return uri;
    }
    
    public final boolean hasRows(StringBuilder stringbuilder)
    {
        return super.deleteWhere(stringbuilder.toString());
    }

    public final void setOwnerJid(String s)
    {
    	// s must be non-null; lower-cased to match the lower-cased LOCAL_JID values written by
    	// records.
    	localJid= s.toLowerCase();
    }
	

}
