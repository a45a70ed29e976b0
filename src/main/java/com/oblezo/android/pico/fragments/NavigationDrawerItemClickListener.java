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
	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		NavigationDrawerFragment.selectItem(fragment, paramInt);
	}
}
