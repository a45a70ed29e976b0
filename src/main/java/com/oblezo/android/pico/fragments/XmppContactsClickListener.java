/*
 * Switches the contact list to XMPP contacts. It marks the tapped button selected, resets the
 * shared scroll position so the new list opens at the top, then reloads data for XMPP.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.android.pico.adapters.SectionedAdapter;

final class XmppContactsClickListener implements View.OnClickListener {

	final ContactListFragment fragment;
    
	XmppContactsClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View v) {
		 fragment.selectButton(v);
		 SectionedAdapter.resetScrollPosition();
		 fragment.refreshData(ContactListScreenType.XMPP);
	}

}
