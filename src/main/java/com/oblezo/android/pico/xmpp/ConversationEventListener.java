/*
 * Passes conversation change events to the conversation screen by posting a
 * ConversationUpdateRunnable, carrying the jid and the file-transfer flag, to the screen's
 * mainHandler.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.conversation.ConversationListener;

final class ConversationEventListener implements ConversationListener {
    final XMPPConversationActivity activity;

    ConversationEventListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConversationChanged(String fullJid, boolean isFileTransfer) {
        this.activity.mainHandler.post(new ConversationUpdateRunnable(this, fullJid, isFileTransfer));
    }
}
