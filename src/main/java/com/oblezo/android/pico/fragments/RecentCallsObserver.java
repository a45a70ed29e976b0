package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.events.SilentListener;

/**
 * Implements SilentListener with no methods of its own and holds only the recent calls fragment.
 */
final class RecentCallsObserver implements SilentListener {
	final RecentCallsFragment host;

	RecentCallsObserver(RecentCallsFragment host) {
		this.host = host;
	}
}
