package com.oblezo.android.engine.xmpp.conversation;

/**
 * A conversation listener. Can be added to a list of listeners at <code>ConversationManager</code>.
 */
public interface ConversationListener {

	/**
	 * Notification that a conversation has changed.
	 * @param with the other party in the conversation
	 * @param speak if <code>true</code> then play a notification sound
	 */
	void onConversationChanged(String with, boolean speak);
}
