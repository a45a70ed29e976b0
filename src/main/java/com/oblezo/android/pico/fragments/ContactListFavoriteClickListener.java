package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.android.pico.adapters.SectionedAdapter;

/**
 * Switches the contact list to the favorites screen.
 */
final class ContactListFavoriteClickListener implements View.OnClickListener {
	/** The fragment. */
	final ContactListFragment	fragment;

	/**
	 * Instantiates a new contact list favorite click listener.
	 * 
	 * @param fragment
	 *            the ContactListFragment
	 */
	ContactListFavoriteClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.selectButton(v);
		SectionedAdapter.resetScrollPosition();
		fragment.refreshData(ContactListScreenType.FAVORITE);
	}
}
