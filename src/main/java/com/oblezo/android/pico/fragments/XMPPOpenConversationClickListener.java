package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.xmpp.XMPPConversationActivity;

/**
 * Opens XMPPConversationActivity through an explicit intent from the chats fragment's activity; no
 * extras are added, so the intent names no conversation.
 */
final class XMPPOpenConversationClickListener implements View.OnClickListener {

	final XMPPRecentChatsFragment host;

	XMPPOpenConversationClickListener(XMPPRecentChatsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View btn) {
		host.startActivity(new Intent(host.getActivity(), XMPPConversationActivity.class));
	}
}
