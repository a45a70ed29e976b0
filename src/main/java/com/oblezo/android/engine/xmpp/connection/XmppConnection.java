/*
 * An eagerly created, stateless singleton; disconnect forwards to the shared XmppAdapter with
 * false, whereas XmppEngine.stop passes true after cancelling refreshes.
 */
package com.oblezo.android.engine.xmpp.connection;

import com.oblezo.android.engine.xmpp.XmppAdapter;

/**
 * The account's XMPP connection; disconnect() signs off with an unavailable presence first.
 */
public final class XmppConnection {

    private static final XmppConnection instance = new XmppConnection();

    private XmppConnection() {
    }

    public static XmppConnection getInstance() {
        return instance;
    }

    public void disconnect() {
        XmppAdapter.getInstance().disconnect(false);
    }
}
