/*
 * Chooses the photo cursor source for a contact list by account type: "NATIVE" goes to
 * ContactCursorProvider, "SOCIAL" goes to the social contacts table.
 */
package com.oblezo.android.pico.social;

import android.content.Context;
import android.database.Cursor;

import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.infra.photo.CursorProvider;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactCursorSource implements CursorProvider {

    @Override
    public final Cursor query(final Context context, ArrayList contactIdList,
                              final String accountArchiveStatus, final HashMap extras) {
        Cursor result = null;
        // Any other status returns null, and a null status throws on equals. The extras map is
        // used only on the native path.
        if (accountArchiveStatus.equals("NATIVE")) {
            result = (new ContactCursorProvider()).query(context, contactIdList, accountArchiveStatus, extras);
        } else if (accountArchiveStatus.equals("SOCIAL")) {
            result = SocialContactsDao.getInstance().getPhotoCursor(contactIdList);
        }

        return result;
    }

}
