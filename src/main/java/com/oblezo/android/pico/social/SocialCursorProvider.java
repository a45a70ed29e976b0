/*
 * Supplies photo cursors for social contacts by passing the requested social IDs to
 * SocialContactsDao; the context and the other two query arguments are ignored.
 */
package com.oblezo.android.pico.social;

import android.content.Context;
import android.database.Cursor;

import com.oblezo.android.infra.photo.CursorProvider;

import java.util.ArrayList;
import java.util.HashMap;

public final class SocialCursorProvider implements CursorProvider {
	@Override
	public final Cursor query(
		Context context,
		ArrayList socialIds,
		String unused,
		HashMap unused2
	) {
		return SocialContactsDao.getInstance().getPhotoCursor(socialIds);
	}
}
