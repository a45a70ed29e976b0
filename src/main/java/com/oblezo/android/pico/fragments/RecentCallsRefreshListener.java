package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.events.ReadyListener;

/**
 * When readiness is signalled, posts a RecentCallsStateRunnable to the fragment's handler, so the
 * reload runs on that handler's thread.
 */
final class RecentCallsRefreshListener implements ReadyListener {

	final RecentCallsFragment host;

	RecentCallsRefreshListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onReady() {
		// With a null handler the signal is dropped rather than queued.
		if (host.handler != null) {
			host.handler.post(new RecentCallsStateRunnable(this));
		}
	}
}
