/*
 * Callback that receives the "f" extra of a missed-call push from GcmWrapper.
 */
package com.oblezo.android.pico.gcm;

public interface MessageCallback {
	
	public void onMessage(String id);
}
