package com.oblezo.android.engine.xmpp.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.db.ArchivableTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.presence.PresenceStatus;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.android.pico.sync.BaseSyncContacts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactsTable extends ArchivableTable
{
  private ContactsTable()
  {
  }

  // Creates an unknown contact if none exists, then stores the last message details
  private void upsertMessage(String paramString1, boolean paramBoolean1, String paramString2, int paramInt, boolean paramBoolean2, long paramLong)
  {
    if (findContact(paramString1) == null)
    {
      if (paramBoolean2)
        return;
      Contact localContact = new Contact(paramString1, paramString1);
      localContact.unknownContact = true;
      saveContact(localContact);
    }
    StringBuilder localStringBuilder = whereContact(paramString1);
    ContentValues localContentValues = new ContentValues();
    int i = 0;
    if (paramBoolean1)
    {
      Cursor localCursor = queryWhere(whereContact(paramString1));
      int j = 0;
      if (localCursor != null)
      {
        boolean bool = localCursor.moveToFirst();
        j = 0;
        if (bool)
          j = localCursor.getInt(localCursor.getColumnIndex("UNREAD_MESSAGES"));
        localCursor.close();
      }
      i = j + 1;
    }
    localContentValues.put("UNREAD_MESSAGES", Integer.valueOf(i));
    localContentValues.put("LAST_MESSAGE_TIME", Long.valueOf(paramLong));
    localContentValues.put("LAST_MESSAGE_TEXT", paramString2);
    localContentValues.put("LAST_MESSAGE_STATUS", Integer.valueOf(paramInt));
    localContentValues.put("isTyping", Boolean.valueOf(false));
    updateRows(localContentValues, localStringBuilder);
  }
  private StringBuilder whereContact(String paramString)
   {
     // Quotes are doubled so the value stays inside the SQL literal
     String str = paramString == null ? null : paramString.replace("'", "''");
     return localJidClause().append(" AND ('" + str + "' = " + "contactJid" + ")");
  }

  private static ContactsTable instance;

  public static ContactsTable getInstance()
  {
    if (instance == null)
    {
      instance = new ContactsTable();
      instance.tableName = "XMPPContactsTable";
    }
    return instance;
  }

  @Override
  public List getColumns()
  {
    List localList = super.getColumns();
    localList.add(new Column("contactJid", String.class));
    localList.add(new Column("JID_E164", String.class));
    localList.add(new Column("contactName", String.class));
    localList.add(new Column("avatar", byte[].class));
    localList.add(new Column("type", String.class));
    localList.add(new Column("isTyping", Integer.TYPE));
    localList.add(new Column("GOT_VCARD", Integer.TYPE));
    localList.add(new Column("showType", String.class));
    localList.add(new Column("UNREAD_MESSAGES", Integer.TYPE));
    localList.add(new Column("LAST_MESSAGE_TIME", Long.TYPE));
    localList.add(new Column("LAST_MESSAGE_TEXT", String.class));
    localList.add(new Column("FAVORITE", Integer.TYPE));
    localList.add(new Column("UNKNOWN_CONTACT", Integer.TYPE));
    localList.add(new Column("NATIVE_ID", Long.TYPE));
    localList.add(new Column("NATIVE_PHOTO_ID", Long.TYPE));
    localList.add(new Column("SIP_USER_NAME", String.class));
    localList.add(new Column("IS_GROUP", Integer.TYPE));
    localList.add(new Column("LAST_MESSAGE_STATUS", Integer.TYPE));
    localList.add(new Column("LAST_SEEN", Long.TYPE));
    return localList;
  }

  public List searchContacts(String paramString, boolean paramBoolean)
  {
    StringBuilder localStringBuilder1 = localJidClause();
    String str = paramString == null ? null : paramString.replace("'", "''");
    localStringBuilder1.append(" AND (contactName LIKE '%" + str + "%' OR contactName LIKE '% " + str + "%')");
    appendCondition(localStringBuilder1, true, "contactJid", false, this.localJid);
    StringBuilder localStringBuilder2 = new StringBuilder();
    if (paramBoolean)
      appendCondition(localStringBuilder1, true, "IS_GROUP", false, "1");
    StringBuilder localStringBuilder3 = localStringBuilder2.append("LOWER(" + "contactName" + ") ");
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = queryRows(localStringBuilder1, localStringBuilder3.toString(), new String[] { "contactJid", "contactName", "NATIVE_ID", "NATIVE_PHOTO_ID", "IS_GROUP" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        do
        {
          String str1 = localCursor.getString(localCursor.getColumnIndex("contactJid"));
          String str2 = localCursor.getString(localCursor.getColumnIndex("contactName"));
          Long localLong1 = Long.valueOf(localCursor.getLong(localCursor.getColumnIndex("NATIVE_PHOTO_ID")));
          Long localLong2 = Long.valueOf(localCursor.getLong(localCursor.getColumnIndex("NATIVE_ID")));
          Integer localInteger = Integer.valueOf(localCursor.getInt(localCursor.getColumnIndex("IS_GROUP")));
          Contact localContact = new Contact(str1, str2);
          localContact.nativeContact.nativePhotoId = localLong1.longValue();
          localContact.nativeContact.contactId = localLong2.longValue();
          localContact.group = (localInteger.intValue() == 1);
          localArrayList.add(localContact);
        }
        while (localCursor.moveToNext());
      localCursor.close();
    }
    return localArrayList;
  }

  public List queryContacts(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    StringBuilder localStringBuilder1 = localJidClause();
    String str = paramString.replace("'", "");
    localStringBuilder1.append(" AND (contactName LIKE '%" + str + "%' OR contactName LIKE '% " + str + "%')");
    appendCondition(localStringBuilder1, true, "contactJid", false, this.localJid);
    StringBuilder localStringBuilder2 = new StringBuilder();
    if (paramBoolean1)
    {
      localStringBuilder1.append(" AND ( LAST_MESSAGE_TIME <> 0 OR IS_GROUP =  1 )");
      localStringBuilder2.append("LAST_MESSAGE_TIME DESC ,");
    }
    if (paramBoolean3)
      appendCondition(localStringBuilder1, true, "UNKNOWN_CONTACT", false, "1");
    if (paramBoolean2)
      appendCondition(localStringBuilder1, true, "IS_GROUP", false, "1");
    StringBuilder localStringBuilder3 = localStringBuilder2.append("LOWER(" + "contactName" + ") ");
    ArrayList localArrayList = new ArrayList();
    hasRecordInListBy(new Contact(XmppAdapter.getInstance()), localArrayList, localStringBuilder1, localStringBuilder3.toString());
    return localArrayList;
  }

  public void setContactLastSeen(String paramString, long paramLong)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("LAST_SEEN", Long.valueOf(paramLong));
    updateRows(localContentValues, localStringBuilder);
  }

  public void setShowType(String paramString, PresenceStatus paramPresenceStatus)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("showType", paramPresenceStatus.toString());
    updateRows(localContentValues, localStringBuilder);
  }

  public void setContactName(String paramString1, String paramString2)
  {
    StringBuilder localStringBuilder = whereContact(paramString1);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("contactName", paramString2);
    updateRows(localContentValues, localStringBuilder);
  }

  public void setLastMessage(String paramString1, String paramString2, int paramInt)
  {
    StringBuilder localStringBuilder = whereContact(paramString1);
    ContentValues localContentValues = new ContentValues();
    if (paramString2 == null)
    {
      localContentValues.put("LAST_MESSAGE_TIME", Integer.valueOf(0));
      updateRows(localContentValues, localStringBuilder);
      return;
    }
    localContentValues.put("LAST_MESSAGE_TEXT", paramString2);
    localContentValues.put("LAST_MESSAGE_STATUS", Integer.valueOf(paramInt));
    updateRows(localContentValues, localStringBuilder);
  }

  public void recordMessage(String paramString1, boolean paramBoolean1, String paramString2, int paramInt, boolean paramBoolean2)
  {
    upsertMessage(paramString1, paramBoolean1, paramString2, paramInt, paramBoolean2, System.currentTimeMillis());
  }

  public void setAvatar(String paramString, byte[] paramArrayOfByte)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("avatar", paramArrayOfByte);
    updateRows(localContentValues, localStringBuilder);
  }

  public boolean saveContact(Contact paramContact)
  {
    paramContact.e164Number = BaseSyncContacts.normalizeJid(paramContact.jid);
    if (paramContact.group) {
      if (paramContact.e164Number.contains("@"))
        paramContact.e164Number = paramContact.e164Number.split("@")[0];
    } else {
      paramContact.jid = BaseSyncContacts.lookupContactJid(paramContact.jid);
      paramContact.name = BaseSyncContacts.resolveContactName(paramContact);
    }
    SocialManager.getInstance();
    if (SocialManager.isSocialAccount(paramContact))
    {
      Contact localExistingContact = findContact(paramContact.jid);
      if ((localExistingContact != null) && (!localExistingContact.unknownContact))
        return false;
    }
    countRecords(paramContact, whereContact(paramContact.jid));
    MessagesTable localMessagesTable = MessagesTable.getInstance();
    ChatMessage localChatMessage = localMessagesTable.getById(localMessagesTable.getLatestId(paramContact.jid));
    if (localChatMessage.body != null)
    {
      upsertMessage(paramContact.jid, false, localChatMessage.body, localChatMessage.outgoing ? localChatMessage.received : 3, paramContact.group, localChatMessage.createTime);
    }
    return true;
  }

  public void setTyping(Contact paramContact)
  {
    StringBuilder localStringBuilder = whereContact(paramContact.jid);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("isTyping", Boolean.valueOf(paramContact.typing));
    updateRows(localContentValues, localStringBuilder);
  }

  public void setLastMessageStatus(String paramString, int paramInt)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("LAST_MESSAGE_STATUS", Integer.valueOf(paramInt));
    updateRows(localContentValues, localStringBuilder);
  }

  public void setDisplayName(String paramString1, String paramString2)
  {
    StringBuilder localStringBuilder = whereContact(paramString1);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("contactName", paramString2);
    updateRows(localContentValues, localStringBuilder);
  }

  @Override
  public String getTag()
  {
    return "XMPPContactsTable";
  }

  @Override
  public Uri getContentUri()
  {
    return buildUri("XMPPContactsTable");
  }

  @Override
  public String getTableName()
  {
    return "XMPPContactsTable";
  }

  @Override
  public String getDefaultSortOrder()
  {
    return "XMPPContactsTable";
  }

  public Contact findContact(String paramString)
  {
    Contact localContact = new Contact(XmppAdapter.getInstance());
    hasRecord(localContact, whereContact(paramString));
    if (localContact.jid == null)
      localContact = null;
    return localContact;
  }

  public int getTotalUnreadCount()
  {
    int i = 0;
    Cursor localCursor = queryRows(localJidClause(), null, new String[] { "sum(UNREAD_MESSAGES)" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        i = localCursor.getInt(0);
      localCursor.close();
    }
    return i;
  }

  public void deleteContact(String paramString)
  {
    hasRows(whereContact(paramString));
    if (paramString != XmppAdapter.getInstance().getLocalJid())
    {
      SocialManager.getInstance();
      SocialManager.syncContactByXmppUsername(paramString);
    }
  }

  public void removeOldContacts()
  {
    List localList = getOldContacts();
    StringBuilder localStringBuilder = localJidClause();
    appendCondition(localStringBuilder, true, "old", true, "1");
    appendCondition(localStringBuilder, true, "IS_GROUP", false, "1");
    appendCondition(localStringBuilder, true, "contactJid", false, this.localJid);
    appendCondition(localStringBuilder, true, "UNKNOWN_CONTACT", false, "1");
    hasRows(localStringBuilder);
    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      SocialManager.getInstance();
      SocialManager.syncContactByXmppUsername(((Contact)localIterator.next()).jid);
    }
  }

  public boolean isTyping(String paramString)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    appendCondition(localStringBuilder, true, "isTyping", true, "1");
    return deleteRows(localStringBuilder);
  }

  public List getOldContacts()
  {
    StringBuilder localStringBuilder = localJidClause();
    appendCondition(localStringBuilder, true, "old", true, "1");
    appendCondition(localStringBuilder, true, "IS_GROUP", false, "1");
    appendCondition(localStringBuilder, true, "contactJid", false, this.localJid);
    appendCondition(localStringBuilder, true, "UNKNOWN_CONTACT", false, "1");
    ArrayList localArrayList = new ArrayList();
    hasRecordInList(new Contact(XmppAdapter.getInstance()), localArrayList, localStringBuilder);
    return localArrayList;
  }

  public boolean hasVCard(String paramString)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    appendCondition(localStringBuilder, true, "GOT_VCARD", true, "1");
    return deleteRows(localStringBuilder);
  }

  public void clearUnknown()
  {
    StringBuilder localStringBuilder = localJidClause();
    appendCondition(localStringBuilder, true, "IS_GROUP", false, "1");
    appendCondition(localStringBuilder, true, "contactJid", false, this.localJid);
    appendCondition(localStringBuilder, true, "UNKNOWN_CONTACT", false, "1");
    hasRows(localStringBuilder);
  }

  public void clearAvatar(String paramString)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("avatar", (byte[])null);
    updateRows(localContentValues, localStringBuilder);
  }

  public boolean hasNonGroupContacts()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    appendCondition(localStringBuilder, false, "IS_GROUP", true, "1");
    return hasRows(localStringBuilder);
  }

  public byte[] getAvatar(String paramString)
  {
    byte[] arrayOfByte = null;
    Cursor localCursor = queryWhere(whereContact(paramString));
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        arrayOfByte = localCursor.getBlob(localCursor.getColumnIndex("avatar"));
      localCursor.close();
    }
    return arrayOfByte;
  }

  public void resetUnread(String paramString)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("UNREAD_MESSAGES", Integer.valueOf(0));
    updateRows(localContentValues, localStringBuilder);
  }

  public void markNotOld(String paramString)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("old", Boolean.valueOf(false));
    updateRows(localContentValues, localStringBuilder);
  }

  public void markUnknown(String paramString)
  {
    StringBuilder localStringBuilder = whereContact(paramString);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("UNKNOWN_CONTACT", Boolean.valueOf(true));
    localContentValues.put("contactName", paramString);
    updateRows(localContentValues, localStringBuilder);
  }

  public String getJidBySipName(String paramString)
  {
    String str = null;
    StringBuilder localStringBuilder = new StringBuilder();
    appendCondition(localStringBuilder, false, "SIP_USER_NAME", true, paramString);
    Cursor localCursor = queryRows(localStringBuilder, null, new String[] { "contactJid" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        str = localCursor.getString(localCursor.getColumnIndex("contactJid"));
      localCursor.close();
    }
    return str;
  }

  public String getContactName(String paramString)
  {
    String str = null;
    Cursor localCursor = queryRows(whereContact(paramString), null, new String[] { "contactName" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        str = localCursor.getString(localCursor.getColumnIndex("contactName"));
      localCursor.close();
    }
    return str;
  }

  public long getNativePhotoId(String paramString)
  {
    long l = -1L;
    Cursor localCursor = queryRows(whereContact(paramString), null, new String[] { "NATIVE_PHOTO_ID" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        l = localCursor.getLong(localCursor.getColumnIndex("NATIVE_PHOTO_ID"));
      localCursor.close();
    }
    return l;
  }

  public long getLastSeen(String paramString)
  {
    long l = 0L;
    Cursor localCursor = queryRows(whereContact(paramString), null, new String[] { "LAST_SEEN" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        l = localCursor.getLong(localCursor.getColumnIndex("LAST_SEEN"));
      localCursor.close();
    }
    return l;
  }

  public boolean isNativeLinked(String paramString)
  {
    return hasRows(whereContact(paramString).append(" AND NATIVE_ID < -100 "));
  }
}
