/*
 * Has no state of its own; init only hands off to XmppAdapter.startXmpp.
 */
package com.oblezo.android.engine.xmpp;

/**
 * Starts the chat engine for the account's XMPP settings, as PhApp does after a silent login.
 */
public final class XmppController {

    private XmppController() {
    }

    public static void init() {
        XmppAdapter.startXmpp();
    }
}
