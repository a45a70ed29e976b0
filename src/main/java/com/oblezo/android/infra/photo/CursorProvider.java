/*
 * Lets the loader thread fetch a cursor of id and photo-blob rows for one source.
 */
package com.oblezo.android.infra.photo;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public interface CursorProvider {
	public Cursor query(Context context, ArrayList photoIds, String cacheEntriesName, HashMap resultsMap );
}
