package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Reloads recent calls with the code saved under PrefKey.RECENTS_CALLS_STATE, on whatever thread
 * posts this runnable.
 */
final class RecentCallsStateRunnable implements Runnable {

	final RecentCallsRefreshListener owner;

	RecentCallsStateRunnable(RecentCallsRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.host.loadCalls(Prefs.getInt(PrefKey.RECENTS_CALLS_STATE));
	}
}
