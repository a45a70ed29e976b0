package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.social.TaskCallback;

/**
 * When a task finishes, posts an XMPPRefreshRunnable to the chats fragment's handler, so the
 * reload happens on that handler's thread.
 */
final class XMPPRefreshListener implements TaskCallback {

	final XMPPRecentChatsFragment host;

	XMPPRefreshListener(XMPPRecentChatsFragment host) {
		this.host = host;
	}

	@Override
	public final void onFinished() {
		host.handler.post(new XMPPRefreshRunnable(this));
	}
}
