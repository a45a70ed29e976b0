/*
 * Runs on the main handler after the social-contacts task and reloads the fragment's data for the
 * screen type current at run time.
 */
package com.oblezo.android.pico.fragments;

final class FacebookRefreshRunnable implements Runnable {
	final FacebookRefreshListener listener;
	
	FacebookRefreshRunnable(FacebookRefreshListener listener) {
		this.listener = listener;
	}
	@Override
	public final void run() {
		listener.fragment.refreshData(listener.fragment.screenType);
	}

}
