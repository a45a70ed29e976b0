/*
 * Reacts to A2DP Bluetooth broadcasts by updating static fields on AudioIF, which
 * ScoAudioStateReceiver also reads and writes. Playing-state changes set isA2dpPlaying. When
 * playback stops while mBluetoothState is AVAILABLE_PLAYING, the state drops to AVAILABLE and
 * route 2 is reapplied if that route is required. Connection-state changes record the device and,
 * only while mBluetoothState is NOT_AVAILABLE, step a nine-value headset/A2DP table. In that table
 * the A2DP half follows the event and the headset half is kept. Entering or leaving A2DP-connected
 * while the headset half is connected calls setBluetoothAvailable.
 */
package com.ixlator.android.media;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * BroadcastReceiver for A2DP STATE changes.
 */
class A2dpStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		// Both are required because extras carries EXTRA_STATE and the device, so a broadcast
		// missing either is dropped with no state change.
		if (null != action && null != extras) {
			if (BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				/* BT Handling - track playing state */
				AudioEngineAC
						.nDebugPrint(new String(
								"\nBluetoothA2dp.ACTION_PLAYING_STATE_CHANGED"));
				// Bundle.getInt yields 0 when EXTRA_STATE is absent, and that value is then
				// compared against the playing constants below.
				int pState = extras.getInt(BluetoothA2dp.EXTRA_STATE);
				if (pState == BluetoothA2dp.STATE_PLAYING) {
					AudioIF.isA2dpPlaying = true;
					AudioEngineAC.nDebugPrint(new String(
							"BluetoothA2dp.STATE_PLAYING"));
				}
				// This is a separate if rather than an else, but the two constants differ, so at
				// most one of the two branches runs per broadcast.
				if (pState == BluetoothA2dp.STATE_NOT_PLAYING) {
					AudioIF.isA2dpPlaying = false;
					AudioEngineAC.nDebugPrint(new String(
							"BluetoothA2dp.STATE_NOT_PLAYING"));

					// A stop of A2DP playback releases the AVAILABLE_PLAYING hold, and only in
					// that state is the route reconsidered.
					if (AudioIF.mBluetoothState == AudioIF$BluetoothState.AVAILABLE_PLAYING) {
						AudioIF.mBluetoothState = AudioIF$BluetoothState.AVAILABLE;
						AudioEngineAC
								.nDebugPrint(new String(
										"Bluetooth Handling - State: AVAILABLE_PLAYING  --> AVAILABLE"));

						// In ScoAudioStateReceiver requiredAudioRoute values 1 and 0 lead to
						// speaker and receiver, and code 2 accompanies AUDIO_ROUTE_BT. Here only 2
						// triggers a reroute.
						if (AudioIF.requiredAudioRoute == 2) {
							AudioEngineAC
									.nDebugPrint(new String(
											"Bluetooth Handling - Calling setAudioRouteOS(2)"));
							AudioIF.setAudioRouteOS(2);
						}
					}
				}
			} else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				AudioEngineAC
						.nDebugPrint(new String(
								"\nBluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED"));

				int pState = extras.getInt(BluetoothA2dp.EXTRA_STATE);
				// The device is stored before the state is checked, so every connection broadcast,
				// including a disconnect, overwrites it, and later setBluetoothAvailable calls use
				// this latest device.
				AudioIF.device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				if (pState == BluetoothA2dp.STATE_CONNECTED) {
					// When Debug is set, the event name is appended to intentsList.
					if (AudioIF.Debug) {
						AudioIF.intentsList.add("A2DP_CONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String(
							"BluetoothA2dp.STATE_CONNECTED"));

					// only if we are not already connected/available
					if (AudioIF.mBluetoothState == AudioIF$BluetoothState.NOT_AVAILABLE) {
						AudioEngineAC
								.nDebugPrint(new String(
										"******* Device Connection State ******** "));
						AudioEngineAC.nDebugPrint(new String(
								"OLD = "
										+ String.valueOf(AudioIF.mBluetoothDeviceConnectionState)));
						// The NOT_AVAILABLE gate above freezes this table once Bluetooth becomes
						// available. On connect only the A2DP half moves to connected, for example
						// 3 (headset connecting, A2DP disconnected) becomes 5.
						switch (AudioIF.mBluetoothDeviceConnectionState) {
						case HS_disconnected_A2dp_disconnected: // 0 (starting
																// state)
						case HS_disconnected_A2dp_connecting: // 1
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_connected; // 2
							break;

						// States whose A2DP half is already connected are left unchanged and only
						// logged as an error.
						case HS_disconnected_A2dp_connected: // 2
						case HS_connecting_A2dp_connected: // 5
						case HS_connected_A2dp_connected: // 8
							AudioEngineAC
									.nDebugPrint(new String(
											"mBluetoothDeviceConnectionState - State Transition Error"));
							break;

						case HS_connecting_A2dp_disconnected: // 3
						case HS_connecting_A2dp_connecting: // 4
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connected; // 5
							break;

						case HS_connected_A2dp_disconnected: // 6
						case HS_connected_A2dp_connecting: // 7
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connected; // 8
							// The device is marked available only here, where the headset half was
							// already connected, so both sides are now up (state 8).
							AudioIF.setBluetoothAvailable(AudioIF.device);
							break;
						}
						AudioEngineAC
								.nDebugPrint(new String(
										"NEW = "
												+ String.valueOf(AudioIF.mBluetoothDeviceConnectionState)
												+ "\n"));
					}
				} else if (pState == BluetoothA2dp.STATE_CONNECTING) {
					if (AudioIF.Debug) {
						AudioIF.intentsList.add("A2DP_CONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String(
							"BluetoothA2dp.STATE_CONNECTING"));
					// only if we are not already connected
					if (AudioIF.mBluetoothState == AudioIF$BluetoothState.NOT_AVAILABLE) {

						AudioEngineAC
								.nDebugPrint(new String(
										"******* Bluetooth Handling - Device State ******** "));
						AudioEngineAC.nDebugPrint(new String(
								"OLD = "
										+ String.valueOf(AudioIF.mBluetoothDeviceConnectionState)));
						// On connecting, the disconnected states step forward (0→1, 3→4, 6→7). The
						// connected states 2, 5 and 8 step back to connecting but are logged as
						// errors. The already-connecting states 1, 4 and 7 are left as they are.
						switch (AudioIF.mBluetoothDeviceConnectionState) {
						case HS_disconnected_A2dp_disconnected: // 0 (starting
																// state)
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_connecting; // 1
							break;

						case HS_disconnected_A2dp_connecting: // 1
						case HS_connecting_A2dp_connecting: // 4
						case HS_connected_A2dp_connecting: // 7
							AudioEngineAC
									.nDebugPrint(new String(
											"mBluetoothDeviceConnectionState - State Transition Error"));
							break;

						case HS_disconnected_A2dp_connected: // 2
							// Falling back from connected to connecting is still applied, unlike
							// the unchanged error cases above, and is then logged.
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_connecting; // 1
							AudioEngineAC
									.nDebugPrint(new String(
											"mBluetoothDeviceConnectionState - State Transition Error"));
							break;

						case HS_connecting_A2dp_disconnected: // 3
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connecting; // 4
							break;

						case HS_connecting_A2dp_connected: // 5
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connecting; // 4
							AudioEngineAC
									.nDebugPrint(new String(
											"mBluetoothDeviceConnectionState - State Transition Error"));
							break;

						case HS_connected_A2dp_disconnected: // 6
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connecting; // 7
							break;

						case HS_connected_A2dp_connected: // 8
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connecting; // 7
							AudioEngineAC
									.nDebugPrint(new String(
											"mBluetoothDeviceConnectionState - State Transition Error"));
							break;
						}
						AudioEngineAC
								.nDebugPrint(new String(
										"NEW = "
												+ String.valueOf(AudioIF.mBluetoothDeviceConnectionState)
												+ "\n"));
					}
				} else if (pState == BluetoothA2dp.STATE_DISCONNECTED) {
					if (AudioIF.Debug) {
						AudioIF.intentsList.add("A2DP_DISCONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String(
							"BluetoothA2dp.STATE_DISCONNECTED"));
					// only if we are not already connected/available
					if (AudioIF.mBluetoothState == AudioIF$BluetoothState.NOT_AVAILABLE) {

						AudioEngineAC
								.nDebugPrint(new String(
										"******* Bluetooth Handling - Device State ******** "));
						AudioEngineAC.nDebugPrint(new String(
								"OLD = "
										+ String.valueOf(AudioIF.mBluetoothDeviceConnectionState)));
						// On disconnect the A2DP half returns to disconnected while the headset
						// half is kept, for example 5 becomes 3. States already disconnected on
						// the A2DP side only log an error.
						switch (AudioIF.mBluetoothDeviceConnectionState) {
						case HS_disconnected_A2dp_disconnected: // 0 (starting
																// state)
						case HS_connecting_A2dp_disconnected: // 3
						case HS_connected_A2dp_disconnected: // 6
							AudioEngineAC
									.nDebugPrint(new String(
											"mBluetoothDeviceConnectionState - State Transition Error"));
							break;

						case HS_disconnected_A2dp_connecting: // 1
						case HS_disconnected_A2dp_connected: // 2
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected; // 0
							break;

						case HS_connecting_A2dp_connecting: // 4
						case HS_connecting_A2dp_connected: // 5
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_disconnected; // 3
							break;

						case HS_connected_A2dp_connecting: // 7
						case HS_connected_A2dp_connected: // 8
							AudioIF.mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected; // 6
							// setBluetoothAvailable is called again with the headset still
							// connected but A2DP gone, passing the device stored above from this
							// same broadcast.
							AudioIF.setBluetoothAvailable(AudioIF.device);
							break;
						}
						AudioEngineAC
								.nDebugPrint(new String(
										"NEW = "
												+ String.valueOf(AudioIF.mBluetoothDeviceConnectionState)
												+ "\n"));
					}
				} else if (pState == BluetoothA2dp.STATE_DISCONNECTING) {
					// Disconnecting is only recorded and logged; the table changes only when
					// STATE_DISCONNECTED arrives.
					if (AudioIF.Debug) {
						AudioIF.intentsList.add("A2DP_DISCONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String(
							"BluetoothA2dp.STATE_DISCONNECTING"));
				}
			}
		}
	}
}
