/*
 * Implements MarkerListener and declares no methods of its own; it only keeps a reference to the
 * fragment.
 */
package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.events.MarkerListener;

final class ContactObserverAdapter implements MarkerListener {
	final ContactListFragment fragment;
	
	 ContactObserverAdapter(ContactListFragment fragment) {
		this.fragment = fragment;
	}

}
