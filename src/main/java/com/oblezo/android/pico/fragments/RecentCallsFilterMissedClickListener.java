/*
 * Marks the pressed button as selected, then reloads recent calls with code 3, which the sort
 * dialog uses for its second entry.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

final class RecentCallsFilterMissedClickListener implements View.OnClickListener {

	final RecentCallsFragment host;

	RecentCallsFilterMissedClickListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View button) {
		host.selectFilterButton(button);
		host.loadCalls(3);
	}
}
