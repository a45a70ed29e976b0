/*
 * Marks the pressed button as selected, then reloads recent calls with code 2, which matches the
 * sort dialog's third entry.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

final class RecentCallsFilterOutgoingClickListener implements View.OnClickListener {

	final RecentCallsFragment host;

	RecentCallsFilterOutgoingClickListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View button) {
		host.selectFilterButton(button);
		host.loadCalls(2);
	}
}
