/*
 * Runnable that redoes the fragment's view setup by calling initViews on whichever thread runs it.
 */
package com.oblezo.android.pico.fragments;

final class ContactListReloadRunnable implements Runnable {
	final ContactListFragment fragment;
	

	ContactListReloadRunnable(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.initViews();	
	}

}
