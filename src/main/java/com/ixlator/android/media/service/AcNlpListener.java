/*
 * One callback, run once the connection to the service is established.
 */
package com.ixlator.android.media.service;

/**
 * Told when the connection to the recognition service is up.
 */
public interface AcNlpListener {
	void onServiceStart();
}
