/*
 * Nine combined headset/A2DP link states, each side disconnected, connecting or connected;
 * A2dpStateReceiver steps the A2DP half.
 */
package com.ixlator.android.media;

enum AudioIF$BluetoothDeviceConnectionState {
	HS_disconnected_A2dp_disconnected, // 0 (starting state)
	HS_disconnected_A2dp_connecting, // 1
	HS_disconnected_A2dp_connected, // 2
	HS_connecting_A2dp_disconnected, // 3
	HS_connecting_A2dp_connecting, // 4
	HS_connecting_A2dp_connected, // 5
	HS_connected_A2dp_disconnected, // 6
	HS_connected_A2dp_connecting, // 7
	HS_connected_A2dp_connected; // 8
}
