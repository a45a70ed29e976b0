package com.oblezo.android.engine.xmpp.avatar;

import android.content.Context;
import android.database.Cursor;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.infra.photo.CursorProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Avatar cursor loader. Is able to fetch a list of ids and return a valid cursor, 
 * if the information is found in the contacts table.
 */
public final class AvatarCursorLoader implements CursorProvider {

	/**
	 * Default constructor.
	 */
	public AvatarCursorLoader() {
		super();
	}	
	
	/**
	 * Query the contact by ids. 
	 * @param ctx the application context
	 * @param ids the ids retrieved from the contacts
	 * @param avatarImage a column that is ignored 
	 * @param columns ignored
	 * @return the cursor, or <code>null</code> if no ids are given
	 */
	@Override
	public Cursor query(Context ctx, ArrayList ids, String avatarImage, 
			HashMap columns) {
		ContactsTable table = ContactsTable.getInstance();
		// The returned instance is not used.
		XmppAdapter.getInstance();
		if (!ids.isEmpty()) {
			// Only the "avatar" column is requested, limited to the local user's contacts. The
			// avatarImage and columns arguments are not used.
			return table.queryByIds("avatar", ids, table.localJidClause());
		} else {
			return null;
		}
	}
}
