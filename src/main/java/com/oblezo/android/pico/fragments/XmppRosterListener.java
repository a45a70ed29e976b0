/*
 * Receives roster changes and posts a refresh to the fragment's handler; the roster list passed in
 * is not used. The handler field is dereferenced without a null check.
 */
package com.oblezo.android.pico.fragments;

import com.oblezo.android.engine.xmpp.presence.RosterListener;

import java.util.List;

final class XmppRosterListener implements RosterListener {
	
	final ContactListFragment fragment;
	
	XmppRosterListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onRosterChanged(List roster) {
		fragment.handler.post(new XmppRefreshRunnable(this));
	}
}
