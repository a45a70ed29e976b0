/*
 * When run, sends a typing or not-typing chat state through the XmppAdapter singleton. The jid is
 * read from the activity's conversation at run time, not when the object is built.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.XmppAdapter;

class ChatStateRunnable implements Runnable {
    final XMPPConversationActivity activity;
    final boolean typing;

    ChatStateRunnable(XMPPConversationActivity activity, boolean typing) {
        this.activity = activity;
        this.typing = typing;
    }

    @Override
    public void run() {
        XmppAdapter.getInstance().sendChatState(activity.conversation.jid, typing);
    }
}
