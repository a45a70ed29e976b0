package com.oblezo.android.pico.fragments;

import android.view.View;

/**
 * Marks the pressed button as selected, then reloads recent calls with code 1, which the sort
 * dialog uses for its fourth entry.
 */
final class RecentCallsFilterIncomingClickListener implements View.OnClickListener {

	final RecentCallsFragment host;

	RecentCallsFilterIncomingClickListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View button) {
		host.selectFilterButton(button);
		host.loadCalls(1);
	}
}
