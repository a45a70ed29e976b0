package com.oblezo.android.pico.fragments;

import android.view.View;

/**
 * Marks the pressed button as the selected filter, then reloads recent calls with code 0, which is
 * also the sort dialog's first entry.
 */
final class RecentCallsFilterAllClickListener implements View.OnClickListener {

	final RecentCallsFragment host;

	RecentCallsFilterAllClickListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View button) {
		host.selectFilterButton(button);
		host.loadCalls(0);
	}
}
