/*
 * Refreshes the fragment's data on the handler thread. It uses the screen type current when it
 * runs, not when it was posted.
 */
package com.oblezo.android.pico.fragments;

final class ContactListRefreshRunnable implements Runnable {
	
	final ContactListChangeListener listener;
	
	ContactListRefreshRunnable(ContactListChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.fragment.refreshData(listener.fragment.screenType);
	}
}
