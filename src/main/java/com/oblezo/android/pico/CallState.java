/*
 * Six call states; SwitchMaps gives each one but HELD a case number.
 */
package com.oblezo.android.pico;

/**
 * Call states.
 */
public enum CallState {

	CONNECTED, OUTGOING, INCOMING, ENDED, PUSH_CONNECTING, HELD
}
