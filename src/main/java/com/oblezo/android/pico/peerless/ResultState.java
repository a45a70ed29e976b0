/*
 * Two-value outcome passed to every login listener callback.
 */
package com.oblezo.android.pico.peerless;

public enum ResultState {
	SUCCESS, FAILURE
}
