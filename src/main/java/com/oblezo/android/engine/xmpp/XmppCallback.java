package com.oblezo.android.engine.xmpp;

public interface XmppCallback {
    /**
     * Invoked for each new incoming chat message with its display text.
     */
    void onNewMessage(String jid, String body);
    // Function for updating connection status
    void onConnectionChanged(boolean isConnected);
    /**
     * Invoked when a group chat changes (a message, an invite, a new subject) with the text to show.
     */
    void onRoomStatusChanged(String groupId, String text);
}
