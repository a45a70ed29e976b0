package com.oblezo.android.engine.xmpp;

import android.database.Cursor;

import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.log.AppLogger;

import java.util.TimerTask;

/**
 * Runs after a delay to check whether the message has been acknowledged.
 */
final class AckCheckTask extends TimerTask
{
  final XmppAdapter adapter;
  final String messageId;

  AckCheckTask(XmppAdapter paramXmppAdapter, String paramString)
  {
    this.adapter = paramXmppAdapter;
    this.messageId = paramString;
  }

  public final void run()
  {
    // A missing row or a null cursor leaves this at -1, so either case counts as not acknowledged.
    int i = -1;
    MessagesTable localMessagesTable = MessagesTable.getInstance();
    String str = this.messageId;
    StringBuilder localStringBuilder = localMessagesTable.localJidClause();
    MessagesTable.appendCondition(localStringBuilder, true, "id", true, str);
    // The column name is spelled "recived" here and must match the table's column.
    Cursor localCursor = localMessagesTable.queryRows(localStringBuilder, null, new String[] { "recived" });
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
      {
        int m = localCursor.getColumnIndex("recived");
        i = localCursor.getInt(m);
      }
      localCursor.close();
    }
    // no acknowledgement stored for the message: the connection is considered broken
    if (i <= 0)
    {
      AppLogger.debug("XmppAdapter", "didnt got ack for messageId: " + this.messageId);
      this.adapter.reconnectIfConnected();
    }
  }
}
