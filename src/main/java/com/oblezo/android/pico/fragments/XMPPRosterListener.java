package com.oblezo.android.pico.fragments;

import java.util.List;

import com.oblezo.android.engine.xmpp.presence.RosterListener;

/**
 * On a roster change, posts an XMPPRosterRefreshRunnable to the chats fragment's handler; the
 * roster list passed in is ignored, and the fragment reloads its data instead.
 */
final class XMPPRosterListener implements RosterListener {

	final XMPPRecentChatsFragment host;

	XMPPRosterListener(XMPPRecentChatsFragment host) {
		this.host = host;
	}

	@Override
	public final void onRosterChanged(List roster) {
		host.handler.post(new XMPPRosterRefreshRunnable(this));
	}
}
