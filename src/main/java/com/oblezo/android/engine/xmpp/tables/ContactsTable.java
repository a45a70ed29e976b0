/*
 * Keeps one row per chat contact or group for the local account, holding display data, presence,
 * typing and avatar state, a summary of the last message and an unread counter. Most methods start
 * from whereContact, which appends a quoted contactJid equality to localJidClause, and then read
 * one column through a cursor or write columns through updateRows. recordMessage and saveContact
 * both lead into upsertMessage, which hands a jid that has no row to saveContact as an unknown
 * contact and then rewrites the last-message fields. saveContact also takes the newest message
 * from MessagesTable so that a saved contact shows it. The old and UNKNOWN_CONTACT flags drive the
 * bulk deletes in removeOldContacts and clearUnknown, and removeOldContacts also passes each
 * removed jid to SocialManager.
 */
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
  private void upsertMessage(String jid, boolean unread, String text, int status, boolean group, long time)
  {
    // A group jid with no row is left alone: nothing is created or updated. Group rows must
    // therefore exist before messages are recorded for them.
    if (findContact(jid) == null)
    {
      if (group)
        return;
      Contact contact = new Contact(jid, jid);
      contact.unknownContact = true;
      // saveContact may itself call upsertMessage for this jid when MessagesTable has a message
      // for it. The update below then overwrites those fields with the values passed here.
      saveContact(contact);
    }
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    int i = 0;
    // An unread message increments the stored counter, and a read one resets it to 0. For example,
    // with 2 stored, unread true writes 3 and unread false writes 0. With no cursor or no row the
    // count starts at 0, so unread true writes 1.
    if (unread)
    {
      Cursor cursor = queryWhere(whereContact(jid));
      int j = 0;
      if (cursor != null)
      {
        boolean bool = cursor.moveToFirst();
        j = 0;
        if (bool)
          j = cursor.getInt(cursor.getColumnIndex("UNREAD_MESSAGES"));
        cursor.close();
      }
      i = j + 1;
    }
    values.put("UNREAD_MESSAGES", Integer.valueOf(i));
    values.put("LAST_MESSAGE_TIME", Long.valueOf(time));
    values.put("LAST_MESSAGE_TEXT", text);
    values.put("LAST_MESSAGE_STATUS", Integer.valueOf(status));
    // Recording any message also clears the typing flag.
    values.put("isTyping", Boolean.valueOf(false));
    updateRows(values, clause);
  }
  /**
   * A null jid is concatenated as the text null, which gives ('null' = contactJid) rather than an
   * IS NULL test.
   */
  private StringBuilder whereContact(String jid)
   {
     // Quotes are doubled so the value stays inside the SQL literal
     String str = jid == null ? null : jid.replace("'", "''");
     return localJidClause().append(" AND ('" + str + "' = " + "contactJid" + ")");
  }

  private static ContactsTable instance;

  /**
   * The first call creates the instance and sets tableName. Later calls return the same object.
   */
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
    // isTyping and UNKNOWN_CONTACT are declared as integers. Elsewhere in this class they are
    // written as Boolean values and read back by comparing with 1.
    List columns = super.getColumns();
    columns.add(new Column("contactJid", String.class));
    columns.add(new Column("JID_E164", String.class));
    columns.add(new Column("contactName", String.class));
    columns.add(new Column("avatar", byte[].class));
    columns.add(new Column("type", String.class));
    columns.add(new Column("isTyping", Integer.TYPE));
    columns.add(new Column("GOT_VCARD", Integer.TYPE));
    columns.add(new Column("showType", String.class));
    columns.add(new Column("UNREAD_MESSAGES", Integer.TYPE));
    columns.add(new Column("LAST_MESSAGE_TIME", Long.TYPE));
    columns.add(new Column("LAST_MESSAGE_TEXT", String.class));
    columns.add(new Column("FAVORITE", Integer.TYPE));
    columns.add(new Column("UNKNOWN_CONTACT", Integer.TYPE));
    columns.add(new Column("NATIVE_ID", Long.TYPE));
    columns.add(new Column("NATIVE_PHOTO_ID", Long.TYPE));
    columns.add(new Column("SIP_USER_NAME", String.class));
    columns.add(new Column("IS_GROUP", Integer.TYPE));
    columns.add(new Column("LAST_MESSAGE_STATUS", Integer.TYPE));
    columns.add(new Column("LAST_SEEN", Long.TYPE));
    return columns;
  }

  /**
   * Matches names that contain text, doubling its quotes so it stays inside the literal. A null
   * text becomes the pattern %null%. The contactJid condition takes localJid, and results are
   * sorted case-insensitively by name. Only five columns are fetched, so each returned Contact
   * carries just the jid, name, native ids and group flag.
   */
  public List searchContacts(String text, boolean excludeGroups)
  {
    StringBuilder clause = localJidClause();
    String str = text == null ? null : text.replace("'", "''");
    clause.append(" AND (contactName LIKE '%" + str + "%' OR contactName LIKE '% " + str + "%')");
    appendCondition(clause, true, "contactJid", false, this.localJid);
    StringBuilder orderBy = new StringBuilder();
    if (excludeGroups)
      appendCondition(clause, true, "IS_GROUP", false, "1");
    StringBuilder sortOrder = orderBy.append("LOWER(" + "contactName" + ") ");
    ArrayList contacts = new ArrayList();
    Cursor cursor = queryRows(clause, sortOrder.toString(), new String[] { "contactJid", "contactName", "NATIVE_ID", "NATIVE_PHOTO_ID", "IS_GROUP" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        do
        {
          String jid = cursor.getString(cursor.getColumnIndex("contactJid"));
          String name = cursor.getString(cursor.getColumnIndex("contactName"));
          Long nativePhotoId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("NATIVE_PHOTO_ID")));
          Long nativeId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("NATIVE_ID")));
          Integer isGroup = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("IS_GROUP")));
          Contact contact = new Contact(jid, name);
          contact.nativeContact.nativePhotoId = nativePhotoId.longValue();
          contact.nativeContact.contactId = nativeId.longValue();
          // Only a stored IS_GROUP of exactly 1 marks the contact as a group.
          contact.group = (isGroup.intValue() == 1);
          contacts.add(contact);
        }
        while (cursor.moveToNext());
      cursor.close();
    }
    return contacts;
  }

  /**
   * text must not be null, because replace is called on it directly. Unlike searchContacts, this
   * method strips quotes instead of doubling them, so O'Neil is searched as ONeil. Rows are mapped
   * through the template Contact given to hasRecordInListBy.
   */
  public List queryContacts(String text, boolean recentOnly, boolean excludeGroups, boolean excludeUnknown)
  {
    StringBuilder clause = localJidClause();
    String str = text.replace("'", "");
    clause.append(" AND (contactName LIKE '%" + str + "%' OR contactName LIKE '% " + str + "%')");
    appendCondition(clause, true, "contactJid", false, this.localJid);
    StringBuilder orderBy = new StringBuilder();
    if (recentOnly)
    {
      // recentOnly keeps rows that have a nonzero last-message time plus every group, sorted
      // newest first with the name as tiebreak, giving the order LAST_MESSAGE_TIME DESC
      // ,LOWER(contactName). setLastMessage with null text sets the time to 0, which drops a
      // non-group contact from this list.
      clause.append(" AND ( LAST_MESSAGE_TIME <> 0 OR IS_GROUP =  1 )");
      orderBy.append("LAST_MESSAGE_TIME DESC ,");
    }
    if (excludeUnknown)
      appendCondition(clause, true, "UNKNOWN_CONTACT", false, "1");
    if (excludeGroups)
      appendCondition(clause, true, "IS_GROUP", false, "1");
    StringBuilder sortOrder = orderBy.append("LOWER(" + "contactName" + ") ");
    ArrayList contacts = new ArrayList();
    hasRecordInListBy(new Contact(XmppAdapter.getInstance()), contacts, clause, sortOrder.toString());
    return contacts;
  }

  public void setContactLastSeen(String jid, long lastSeen)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("LAST_SEEN", Long.valueOf(lastSeen));
    updateRows(values, clause);
  }

  public void setShowType(String jid, PresenceStatus status)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("showType", status.toString());
    updateRows(values, clause);
  }

  public void setContactName(String jid, String name)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("contactName", name);
    updateRows(values, clause);
  }

  public void setLastMessage(String jid, String text, int status)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    // Null text only zeroes LAST_MESSAGE_TIME and keeps the old text and status. Non-null text
    // updates the text and status but leaves the time unchanged.
    if (text == null)
    {
      values.put("LAST_MESSAGE_TIME", Integer.valueOf(0));
      updateRows(values, clause);
      return;
    }
    values.put("LAST_MESSAGE_TEXT", text);
    values.put("LAST_MESSAGE_STATUS", Integer.valueOf(status));
    updateRows(values, clause);
  }

  public void recordMessage(String jid, boolean unread, String text, int status, boolean group)
  {
    // Stamps the message with the current time in milliseconds. saveContact instead passes the
    // stored message's createTime.
    upsertMessage(jid, unread, text, status, group, System.currentTimeMillis());
  }

  public void setAvatar(String jid, byte[] avatar)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("avatar", avatar);
    updateRows(values, clause);
  }

  public boolean saveContact(Contact contact)
  {
    // The jid is normalized into e164Number before any lookup. For a group only the part before
    // the first @ is kept, so a normalized abc@host becomes abc.
    contact.e164Number = BaseSyncContacts.normalizeJid(contact.jid);
    if (contact.group) {
      if (contact.e164Number.contains("@"))
        contact.e164Number = contact.e164Number.split("@")[0];
    } else {
      // For a non-group contact, jid and name are rewritten before whereContact and findContact
      // run, so the row is keyed by the looked-up jid rather than the one passed in.
      contact.jid = BaseSyncContacts.lookupContactJid(contact.jid);
      contact.name = BaseSyncContacts.resolveContactName(contact);
    }
    SocialManager.getInstance();
    // For a social account, an already stored contact that is not marked unknown is kept unchanged
    // and false is returned. A contact marked unknown can still be saved over.
    if (SocialManager.isSocialAccount(contact))
    {
      Contact existingContact = findContact(contact.jid);
      if ((existingContact != null) && (!existingContact.unknownContact))
        return false;
    }
    countRecords(contact, whereContact(contact.jid));
    MessagesTable messagesTable = MessagesTable.getInstance();
    // lastMessage is dereferenced without a null check, so getById must return an object even when
    // the contact has no message.
    ChatMessage lastMessage = messagesTable.getById(messagesTable.getLatestId(contact.jid));
    if (lastMessage.body != null)
    {
      // Outgoing messages pass their received value as the status, and incoming ones pass 3.
      // unread is false, so UNREAD_MESSAGES is reset to 0.
      upsertMessage(contact.jid, false, lastMessage.body, lastMessage.outgoing ? lastMessage.received : 3, contact.group, lastMessage.createTime);
    }
    return true;
  }

  public void setTyping(Contact contact)
  {
    StringBuilder clause = whereContact(contact.jid);
    ContentValues values = new ContentValues();
    values.put("isTyping", Boolean.valueOf(contact.typing));
    updateRows(values, clause);
  }

  public void setLastMessageStatus(String jid, int status)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("LAST_MESSAGE_STATUS", Integer.valueOf(status));
    updateRows(values, clause);
  }

  public void setDisplayName(String jid, String name)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("contactName", name);
    updateRows(values, clause);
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

  /**
   * Returns null when hasRecord leaves the template's jid unset. upsertMessage and saveContact use
   * this null as their does-not-exist test.
   */
  public Contact findContact(String jid)
  {
    Contact contact = new Contact(XmppAdapter.getInstance());
    hasRecord(contact, whereContact(jid));
    if (contact.jid == null)
      contact = null;
    return contact;
  }

  /**
   * Sums UNREAD_MESSAGES over all rows under localJidClause in one query. Returns 0 when there is
   * no cursor or no row.
   */
  public int getTotalUnreadCount()
  {
    int i = 0;
    Cursor cursor = queryRows(localJidClause(), null, new String[] { "sum(UNREAD_MESSAGES)" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        i = cursor.getInt(0);
      cursor.close();
    }
    return i;
  }

  public void deleteContact(String jid)
  {
    deleteRows(whereContact(jid));
    if (jid != XmppAdapter.getInstance().getLocalJid())
    {
      SocialManager.getInstance();
      SocialManager.syncContactByXmppUsername(jid);
    }
  }

  public void removeOldContacts()
  {
    // Old contacts are read before the delete, so their jids are still available for the
    // SocialManager sync after the rows are gone. The conditions must stay identical to those in
    // getOldContacts, or the synced list and the deleted rows would differ.
    List oldContacts = getOldContacts();
    StringBuilder clause = localJidClause();
    appendCondition(clause, true, "old", true, "1");
    appendCondition(clause, true, "IS_GROUP", false, "1");
    appendCondition(clause, true, "contactJid", false, this.localJid);
    appendCondition(clause, true, "UNKNOWN_CONTACT", false, "1");
    deleteRows(clause);
    Iterator iterator = oldContacts.iterator();
    while (iterator.hasNext())
    {
      SocialManager.getInstance();
      SocialManager.syncContactByXmppUsername(((Contact)iterator.next()).jid);
    }
  }

  /**
   * True when the row's isTyping equals 1, which is how setTyping stores a Boolean true.
   */
  public boolean isTyping(String jid)
  {
    StringBuilder clause = whereContact(jid);
    appendCondition(clause, true, "isTyping", true, "1");
    return hasRows(clause);
  }

  public List getOldContacts()
  {
    StringBuilder clause = localJidClause();
    appendCondition(clause, true, "old", true, "1");
    appendCondition(clause, true, "IS_GROUP", false, "1");
    appendCondition(clause, true, "contactJid", false, this.localJid);
    appendCondition(clause, true, "UNKNOWN_CONTACT", false, "1");
    ArrayList contacts = new ArrayList();
    hasRecordInList(new Contact(XmppAdapter.getInstance()), contacts, clause);
    return contacts;
  }

  public boolean hasVCard(String jid)
  {
    StringBuilder clause = whereContact(jid);
    appendCondition(clause, true, "GOT_VCARD", true, "1");
    return hasRows(clause);
  }

  public void clearUnknown()
  {
    // Uses the same conditions as getOldContacts except for old. Unlike removeOldContacts, it does
    // not notify SocialManager.
    StringBuilder clause = localJidClause();
    appendCondition(clause, true, "IS_GROUP", false, "1");
    appendCondition(clause, true, "contactJid", false, this.localJid);
    appendCondition(clause, true, "UNKNOWN_CONTACT", false, "1");
    deleteRows(clause);
  }

  public void clearAvatar(String jid)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("avatar", (byte[])null);
    updateRows(values, clause);
  }

  /**
   * The clause starts from an empty builder, so unlike most methods here it is not limited by
   * localJidClause. The boolean returned is deleteRows' result for the IS_GROUP condition.
   */
  public boolean hasNonGroupContacts()
  {
    StringBuilder clause = new StringBuilder();
    appendCondition(clause, false, "IS_GROUP", true, "1");
    return deleteRows(clause);
  }

  public byte[] getAvatar(String jid)
  {
    byte[] avatar = null;
    Cursor cursor = queryWhere(whereContact(jid));
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        avatar = cursor.getBlob(cursor.getColumnIndex("avatar"));
      cursor.close();
    }
    return avatar;
  }

  public void resetUnread(String jid)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("UNREAD_MESSAGES", Integer.valueOf(0));
    updateRows(values, clause);
  }

  /**
   * Clears the old flag, so getOldContacts and removeOldContacts no longer select this contact.
   */
  public void markNotOld(String jid)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("old", Boolean.valueOf(false));
    updateRows(values, clause);
  }

  /**
   * Flags the contact as unknown and resets its display name to the jid itself.
   */
  public void markUnknown(String jid)
  {
    StringBuilder clause = whereContact(jid);
    ContentValues values = new ContentValues();
    values.put("UNKNOWN_CONTACT", Boolean.valueOf(true));
    values.put("contactName", jid);
    updateRows(values, clause);
  }

  /**
   * Queries without localJidClause, so a row of any local account can match. Only the first row's
   * jid is returned, or null when there is none.
   */
  public String getJidBySipName(String sipName)
  {
    String str = null;
    StringBuilder clause = new StringBuilder();
    appendCondition(clause, false, "SIP_USER_NAME", true, sipName);
    Cursor cursor = queryRows(clause, null, new String[] { "contactJid" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        str = cursor.getString(cursor.getColumnIndex("contactJid"));
      cursor.close();
    }
    return str;
  }

  public String getContactName(String jid)
  {
    String str = null;
    Cursor cursor = queryRows(whereContact(jid), null, new String[] { "contactName" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        str = cursor.getString(cursor.getColumnIndex("contactName"));
      cursor.close();
    }
    return str;
  }

  /**
   * Returns -1 when there is no cursor or no row, which keeps that case distinct from a stored 0.
   */
  public long getNativePhotoId(String jid)
  {
    long l = -1L;
    Cursor cursor = queryRows(whereContact(jid), null, new String[] { "NATIVE_PHOTO_ID" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        l = cursor.getLong(cursor.getColumnIndex("NATIVE_PHOTO_ID"));
      cursor.close();
    }
    return l;
  }

  /**
   * Returns 0 when no row matches.
   */
  public long getLastSeen(String jid)
  {
    long l = 0L;
    Cursor cursor = queryRows(whereContact(jid), null, new String[] { "LAST_SEEN" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
        l = cursor.getLong(cursor.getColumnIndex("LAST_SEEN"));
      cursor.close();
    }
    return l;
  }

  /**
   * True only when the row's NATIVE_ID is below -100: -101 matches, -100 does not.
   */
  public boolean isNativeLinked(String jid)
  {
    return hasRows(whereContact(jid).append(" AND NATIVE_ID < -100 "));
  }
}
