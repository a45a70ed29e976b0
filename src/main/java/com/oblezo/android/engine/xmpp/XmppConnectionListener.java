package com.oblezo.android.engine.xmpp;

import com.oblezo.log.AppLogger;

import org.c.a.m;

/**
 * Keeps the adapter's availability flag in line with the connection state.
 */
final class XmppConnectionListener implements m {
    final XmppAdapter adapter;
	
    XmppConnectionListener(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    public final void a() {
        AppLogger.debug("XmppAdapter", "ConnectionListener: connectionClosed");
        adapter.setAvailable(false);
    }

    /**
     * A close caused by an error marks the adapter unavailable and then tries to reconnect. A
     * normal close above does not reconnect.
     */
    public final void a(Exception e) {
        AppLogger.debugWithThrowable("XmppAdapter", "ConnectionListener: connectionClosedOnError", e);
        this.adapter.setAvailable(false);
        this.adapter.reconnectIfConnected();
    }

    /**
     * A successful reconnection marks the adapter available again.
     */
    public final void b() {
        AppLogger.debug("XmppAdapter", "ConnectionListener: reconnectionSuccessful");
        adapter.setAvailable(true);
    }
}
