/*
 * Timer task that, when it fires, reads the stored "recived" value for one message id and asks the
 * adapter to reconnect if that value is missing or not positive.
 */
package com.oblezo.android.engine.xmpp;

import android.database.Cursor;

import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.log.AppLogger;

import java.util.TimerTask;

final class AckCheckTask extends TimerTask
{
  final XmppAdapter adapter;
  final String messageId;

  AckCheckTask(XmppAdapter adapter, String messageId)
  {
    this.adapter = adapter;
    this.messageId = messageId;
  }

  public final void run()
  {
    // Starts at -1, so a null cursor or no matching row counts the same as a zero value and leads
    // to the reconnect below.
    int i = -1;
    MessagesTable messagesTable = MessagesTable.getInstance();
    String str = this.messageId;
    StringBuilder clause = messagesTable.localJidClause();
    // Limits the query to rows of the local account whose id equals this task's message id; only
    // the first matching row is read.
    MessagesTable.appendCondition(clause, true, "id", true, str);
    Cursor cursor = messagesTable.queryRows(clause, null, new String[] { "recived" });
    if (cursor != null)
    {
      if (cursor.moveToFirst())
      {
        int m = cursor.getColumnIndex("recived");
        i = cursor.getInt(m);
      }
      cursor.close();
    }
    // no acknowledgement stored for the message: the connection is considered broken
    if (i <= 0)
    {
      AppLogger.debug("XmppAdapter", "didnt got ack for messageId: " + this.messageId);
      this.adapter.reconnectIfConnected();
    }
  }
}
