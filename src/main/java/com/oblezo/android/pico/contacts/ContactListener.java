/*
 * Callback that ContactObserver.onChange calls on each registered listener.
 */
package com.oblezo.android.pico.contacts;

public interface ContactListener {
	
	public void onContactsChanged();

}
