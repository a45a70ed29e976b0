/*
 * Declares one method with no arguments and no return value.
 */
package com.oblezo.android.media.service;

/**
 * Told when the connection to the audio engine service is up.
 */
public interface AudioEngineListener {
	void onServiceStart();
}
