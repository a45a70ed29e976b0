/*
 * Runnable that disconnects the adapter with reconnect set to true, then passes the adapter's
 * current login state to access$1500.
 */
package com.oblezo.android.engine.xmpp;

final class ReconnectRunnable
  implements Runnable
{
  final XmppAdapter adapter;
  final boolean reconnect = true;

  ReconnectRunnable(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void run()
  {
    this.adapter.disconnect(this.reconnect);
    XmppAdapter.access$1500(this.adapter, this.adapter.isLoggedIn());
  }
}
