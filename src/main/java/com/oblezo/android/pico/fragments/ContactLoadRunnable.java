/*
 * Resumes the list adapter's image loader when run. Any exception, including one from a null
 * adapter or loader, is printed and swallowed, so the running thread carries on.
 */
package com.oblezo.android.pico.fragments;

final class ContactLoadRunnable implements Runnable {
	
	final ContactListFragment fragment;
	
	ContactLoadRunnable(ContactListFragment contactListFragment) {
		this.fragment = contactListFragment;
	}
	
	@Override
	public final void run() {
		try {
			fragment.contactAdapter.getImageLoader().resume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
