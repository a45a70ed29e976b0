/*
 * Forwards a drawer list click to the fragment's static selectItem with the clicked position.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;
import android.widget.AdapterView;

final class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {
	final NavigationDrawerFragment	fragment;

	NavigationDrawerItemClickListener(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	// list item click
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Only the position is passed on; the view and row id are unused.
		NavigationDrawerFragment.selectItem(fragment, position);
	}
}
