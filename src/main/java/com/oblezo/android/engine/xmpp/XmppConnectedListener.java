/*
 * Receives onConnected from XmppCallbackHandler on every connection-state change.
 */
package com.oblezo.android.engine.xmpp;

public interface XmppConnectedListener {
    void onConnected();
}
