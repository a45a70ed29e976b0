/*
 * Refreshes the list after a roster change, but only if the fragment is still on the XMPP screen
 * when this runs. Changes arriving while another tab is shown don't reload that tab.
 */
package com.oblezo.android.pico.fragments;

final class XmppRefreshRunnable implements Runnable {
	final XmppRosterListener listener;
	
	XmppRefreshRunnable(XmppRosterListener listener) {
		this.listener = listener;
	}
	@Override
	public final void run() {
		if(listener.fragment.screenType == ContactListScreenType.XMPP) {
		listener.fragment.refreshData(listener.fragment.screenType);
		}
	}
}
