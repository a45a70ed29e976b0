/*
 * Resumes the image loader of the recent calls adapter; any exception, such as one from a missing
 * adapter, is caught and printed instead of thrown.
 */
package com.oblezo.android.pico.fragments;

final class RecentCallsLoadTask implements Runnable {

	final RecentCallsFragment host;

	RecentCallsLoadTask(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void run() {
		try {
			host.callsAdapter.getImageLoader().resume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
