/*
 * Smack connection listener that reports closes and reconnections to the adapter through
 * XmppAdapter.access$1500. It passes false on any close and true on a successful reconnect.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.log.AppLogger;

import org.jivesoftware.smack.ConnectionListener;

final class XmppConnectionListener implements ConnectionListener {
    final XmppAdapter adapter;
	
    XmppConnectionListener(XmppAdapter adapter) {
        this.adapter = adapter;
    }

    public final void connectionClosed() {
        AppLogger.debug("XmppAdapter", "ConnectionListener: connectionClosed");
        XmppAdapter.access$1500(adapter, false);
    }

    public final void connectionClosedOnError(Exception e) {
        AppLogger.debugWithThrowable("XmppAdapter", "ConnectionListener: connectionClosedOnError", e);
        XmppAdapter.access$1500(this.adapter, false);
        // After a close on error the adapter is also asked to reconnect; a normal close does not
        // do this.
        this.adapter.reconnectIfConnected();
    }

    public final void reconnectionSuccessful() {
        AppLogger.debug("XmppAdapter", "ConnectionListener: reconnectionSuccessful");
        XmppAdapter.access$1500(adapter, true);
    }

    /**
     * Reconnection countdowns and failures are ignored here.
     */
    public final void reconnectingIn(int seconds) {
    }

    public final void reconnectionFailed(Exception e) {
    }
}
