/*
 * Builds a selection of the form "<contact id column> IN (?,?,...)" with one placeholder per
 * requested id, runs it against the contact adapter's data URI with the ids as bound arguments,
 * and returns the cursor ordered by contact id descending; the cache entries name and results map
 * are accepted but not used here.
 */
package com.oblezo.android.infra.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.oblezo.android.infra.contacts.ContactAdapter;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 
 * Obtains query cursor for native photos
 *
 */
public final class ContactCursorProvider implements CursorProvider {
	/**
	 * Column 0 is the contact id and column 1 the photo blob; the loader thread reads rows by
	 * these positions.
	 */
	private final String projection[] = {
	        ContactAdapter.getInstance().contactIdColumn
	        , ContactAdapter.getInstance().photoDataColumn
	};

	
	public final Cursor query(Context context, ArrayList photo_ids, String cacheEntriesName, HashMap resultsMap) {


        int i;
        Cursor cursor;
        ContentResolver resolver = context.getContentResolver();
        StringBuilder query = new StringBuilder();
        query.setLength(0);
        	query.append(ContactAdapter.getInstance().contactIdColumn + " IN (" );
	
        // For three ids the loop appends "?,?,?", so the selection ends "IN (?,?,?)".
        for (i = 0; i < photo_ids.size(); i++) {
	        if (i != 0) {
		        query.append(',');
		    }
		    query.append('?');
		}
        query.append(')');
        cursor = null;
        
        // A query that throws leaves the cursor null, which callers check before reading.
        try {
	        cursor = resolver.query(ContactAdapter.getInstance().dataUri,
                projection,
                query.toString(),
                (String[])photo_ids.toArray(NO_ARGS), 
                ContactAdapter.getInstance().contactIdColumn  + " DESC");
	        if (cursor != null)
	            AppLogger.debug("PhotoLoderNative", (new StringBuilder()).append("loadPhoto cursor size: ").append(cursor.getCount()).toString());
	    }
	    catch (Exception e)
	    {
	        
	    }
	    
	    return cursor;
	}
	

	private static final String NO_ARGS[] = new String[0];
}
