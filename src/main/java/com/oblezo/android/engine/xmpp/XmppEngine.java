/*
 * An eagerly created, stateless singleton; stop works entirely through the shared XmppAdapter.
 */
package com.oblezo.android.engine.xmpp;

/**
 * The chat engine as logout stops it: no more roster refreshes, and the connections closed.
 */
public final class XmppEngine {

    private static final XmppEngine instance = new XmppEngine();

    private XmppEngine() {
    }

    public static XmppEngine getInstance() {
        return instance;
    }

    public void stop() {
        XmppAdapter adapter = XmppAdapter.getInstance();
        // Refreshes are cancelled before the disconnect, and the disconnect gets true, where
        // XmppConnection.disconnect passes false.
        adapter.getPingScheduler().cancelRefresh();
        adapter.disconnect(true);
    }
}
