/*
 * Syncs the drawer toggle's state when run.
 */
package com.oblezo.android.pico.fragments;

final class NavigationDrawerDeferredRunnable implements Runnable {
	final NavigationDrawerFragment	fragment;

	NavigationDrawerDeferredRunnable(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.drawerToggle.syncState();
	}
}
