/*
 * Builds a contact cursor for the given numbers according to the source type. For "NATIVE" it
 * joins the synced-contact and phone tables, matches rows whose E.164 column equals any normalized
 * number, records each matched number under its native photo id in numbersByPhotoId, and passes
 * the ids to ContactCursorProvider. "XMPP" goes to that provider with no ids, "SOCIAL" gets its
 * ids from SocialContactsDao for SocialCursorProvider, and any other type yields null.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.infra.photo.CursorProvider;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.social.SocialCursorProvider;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SyncContactsTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContactCursorFactory implements CursorProvider {
  public final Cursor query(Context context, ArrayList phoneNumbers, String type, HashMap numbersByPhotoId) {
    Cursor result=null;
    // type is compared by calling equals on itself, so it must not be null.
    if(type.equals("NATIVE")) {
      SyncContactsTable syncContactsTable =SyncContactsTable.getInstance();
      ArrayList temp= new ArrayList();
      // With no numbers the join is skipped and the provider receives an empty id list.
      if(!phoneNumbers.isEmpty()) {
        String joinClause =PhoneSyncTable.getInstance().qualifyColumn("CONTACT_ID") + " = " + syncContactsTable.qualifyColumn("CONTACT_ID");
        StringBuilder whereClause= new StringBuilder();
        whereClause.append(" ( ");

        // Builds one parenthesised OR chain; for example, two numbers give ( col = 'a' OR col =
        // 'b' ), with each value quoted by sqlEscapeString.
        for(int cursor=0; cursor < phoneNumbers.size(); ++cursor) {
          String normalizedNumber= ContactUtils.normalizeNumber((String)phoneNumbers.get(cursor));
          whereClause.append(PhoneSyncTable.getInstance().qualifyColumn("PHONE_NUMBER_E164")).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(normalizedNumber)));
          if(cursor < phoneNumbers.size() - 1) {
            whereClause.append(" OR ");
          }
          else {
            whereClause.append(" ) ");
          }
        }

        Cursor joinedCursor = syncContactsTable.queryJoined(PhoneSyncTable.getInstance().tableName, joinClause, whereClause.toString());
        if(joinedCursor != null) {
          List numbers;
          String nativeId;
          String number;
          if(joinedCursor.moveToFirst()) {
            do {
              nativeId = joinedCursor.getString(joinedCursor.getColumnIndex("NATIVE_PHOTO_ID"));
              number = joinedCursor.getString(joinedCursor.getColumnIndex("PHONE_NUMBER_E164"));
              // A photo id matched by several numbers gets one list holding all of them, while
              // temp receives the id once per matched row.
              numbers = (List)numbersByPhotoId.get(nativeId);
              if(numbers == null) {
                numbers = new ArrayList();
                numbersByPhotoId.put(nativeId, numbers);
              }

              numbers.add(number);
              temp.add(nativeId);
            } while(joinedCursor.moveToNext());
          }

          joinedCursor.close();
        }
      }

      result = (new ContactCursorProvider()).query(context, temp, type, numbersByPhotoId);
    }
    else if(type.equals("XMPP")) {
      result = (new ContactCursorProvider()).query(context, new ArrayList(), type, numbersByPhotoId);
    }
    else if(type.equals("SOCIAL")) {
      ArrayList socialIds = SocialContactsDao.getInstance().findIdsByPhoneNumbers(phoneNumbers, numbersByPhotoId);
      result = (new SocialCursorProvider()).query(context, socialIds, type, numbersByPhotoId);
    }

    return result;
  }
}
