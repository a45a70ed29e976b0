/*
 * Timer task that checks the adapter's keepAliveReceived flag and reconnects when it is false; it
 * then calls cancelKeepAlive on the adapter in either case.
 */
package com.oblezo.android.engine.xmpp;

import java.util.TimerTask;

import com.oblezo.log.AppLogger;

final class KeepAliveTask extends TimerTask
{
  final XmppAdapter adapter;

  KeepAliveTask(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void run()
  {
    if(!adapter.keepAliveReceived) {
      AppLogger.debug("XmppAdapter", "xmpp keep alive failed");
      adapter.reconnectIfConnected();
    }
    adapter.cancelKeepAlive();
  }
}
