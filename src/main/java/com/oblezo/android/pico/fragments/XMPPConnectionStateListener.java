package com.oblezo.android.pico.fragments;

import com.oblezo.android.engine.xmpp.conversation.ConversationListener;

/**
 * On any conversation change, posts an XMPPConnectionStateRunnable carrying the isNew flag to the
 * chats fragment's handler; the conversation id is not used.
 */
final class XMPPConnectionStateListener implements ConversationListener {

	final XMPPRecentChatsFragment host;

	XMPPConnectionStateListener(XMPPRecentChatsFragment host) {
		this.host = host;
	}

	@Override
	public final void onConversationChanged(String conversationId, boolean isNew) {
		host.handler.post(new XMPPConnectionStateRunnable(this, isNew));
	}
}
