/*
 * Receives the network mode code each time a status refresh finishes.
 */
package com.oblezo.android.pico.location;

public interface StatusListener {
	public void onStatusChanged(int status);
}
