package com.ixlator.android.media;

// BT handling
enum AudioIF$BluetoothState {
	/**
	 * Bluetooth audio is usable only outside this state. The A2DP receiver advances its device
	 * state only while here.
	 */
	NOT_AVAILABLE,// bt device/service
	// disconnected/powered-off/playing
	AVAILABLE,// bt device/service connected,not playing and no GSM in-call
	/**
	 * AVAILABLE_POSTGSM and AVAILABLE_PLAYING are AVAILABLE plus a pending condition.
	 */
	AVAILABLE_POSTGSM,// AVAILABLE + waiting post-GSM
	AVAILABLE_PLAYING,// AVAILABLE + waiting playing OFF
	/**
	 * CONNECTING and CONNECTED fall back to AVAILABLE on SCO disconnect.
	 */
	CONNECTING, CONNECTED; // sco channel connected and playing
}
