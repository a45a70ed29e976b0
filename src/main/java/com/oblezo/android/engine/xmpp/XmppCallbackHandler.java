/*
 * Application-side handler for XMPP events. Connection changes fan out to a static list of
 * XmppConnectedListener objects. Incoming messages trigger a sound, an activity start and chat
 * tracking, unless they come from the chat in currentChatJid; group-chat changes take the same
 * path.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.chat.ChatTracker;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class XmppCallbackHandler implements XmppCallback {
	private static final List connectedListeners;
	private static final List reservedList;

	public final void onConnectionChanged(final boolean isConnected) {
		AppLogger.debug("XMPPCallbackHandler", "xmpp is connected " + isConnected);
		XmppConnectedListener listener;
		// The loop's update step calls onConnected after the body has fetched each listener, so
		// every registered listener is told, whatever isConnected is. Adding or removing a
		// listener during the loop makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for (Iterator iterator = connectedListeners.iterator(); iterator.hasNext(); listener
				.onConnected()) {
			listener = (XmppConnectedListener) iterator.next();
		}

	}

	public final void onNewMessage(String jid, String body) {
		// Alerts only when the chat-intent flag is on and jid differs from currentChatJid. With
		// currentChatJid "a@x", a message from "a@x" stays silent, while one from "b@x" alerts.
		if (PicoUtils
				.getFlagResource(StringIds.CHAT_INTENT_ENABLED)
				&& (currentChatJid == null || !currentChatJid.equals(jid))) {
			PicoUtils.playIncomingMessageSound();
			ActivityTracker.clear();
			ActivityTracker.start(jid, body);
			ChatTracker.track("ChatIntentActivity",
					ContactsTable.getInstance().getTotalUnreadCount());
		}

	}

	/**
	 * A group chat's change alerts the same way as a new message from that group.
	 */
	public final void onRoomStatusChanged(String groupId, String text) {
		onNewMessage(groupId, text);
	}

	static {
		connectedListeners = new ArrayList();
		reservedList = new ArrayList();
	}

	public static String currentChatJid;

	public static void addConnectedListener(final XmppConnectedListener listener) {
		connectedListeners.add(listener);
	}

	public static void removeConnectedListener(final XmppConnectedListener listener) {
		connectedListeners.remove(listener);
	}
}
