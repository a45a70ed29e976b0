/*
 * Reacts to SCO audio and related broadcasts by moving AudioIF.mBluetoothState between
 * AVAILABLE/CONNECTING and CONNECTED and choosing the output route. On SCO connect it routes to
 * Bluetooth only while audio has started. On SCO disconnect, isBluetoothStarted separates an
 * expected teardown from an unexpected one. An expected teardown reapplies speaker or receiver
 * according to requiredAudioRoute; an unexpected one stops SCO if audio is running. Noisy-audio
 * and headset-plug broadcasts are only logged.
 */
package com.ixlator.android.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

/**
 * BroadcastReceiver for SCO STATE changes and other audio events.
 */
class ScoAudioStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		if (null != action && null != extras) {
			// This is read before the action is checked, so for non-SCO actions the value is
			// unused. It is 0 when the extra is absent.
			int scoState = extras.getInt(AudioManager.EXTRA_SCO_AUDIO_STATE);
			if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"\nAudioManager.ACTION_SCO_AUDIO_STATE_UPDATED"));
				if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
					AudioEngineAC.nDebugPrint(new String(
							"AudioManager.SCO_AUDIO_STATE_CONNECTED"));
					if (AudioIF.Debug) {
						AudioIF.printDump();
						if (AudioIF.intentsList != null) {
							AudioIF.intentsList.add("AM_AUDIO_CONNECTED");
						}
					}
					/* BT Handling */
					if (AudioIF.mBluetoothState == AudioIF$BluetoothState.AVAILABLE
							|| AudioIF.mBluetoothState == AudioIF$BluetoothState.CONNECTING) {
						AudioEngineAC.nDebugPrint(new String(
								"Bluetooth Handling - State: --> CONNECTED"));
						// Only AVAILABLE or CONNECTING are promoted; NOT_AVAILABLE,
						// AVAILABLE_POSTGSM and AVAILABLE_PLAYING ignore the new SCO link.
						AudioIF.mBluetoothState = AudioIF$BluetoothState.CONNECTED;
						/* Switch the route to BT only while audio is running */
						if (AudioIF.audioStarted == true) {
							// If audio has not started, the state still becomes CONNECTED but the
							// route is left untouched.
							AudioIF.mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_BT;
							AudioIF.AudioRouteChangeOS(2);
						}
					}

				} else if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
					AudioEngineAC.nDebugPrint(new String(
							"AudioManager.SCO_AUDIO_STATE_DISCONNECTED"));
					if (AudioIF.Debug) {
						if (AudioIF.intentsList != null) {
							AudioIF.intentsList.add("AM_AUDIO_DISCONNECTED");
						}
					}
					/* BT Handling */
					/* disconnect device */
					if (AudioIF.mBluetoothState == AudioIF$BluetoothState.CONNECTED
							|| AudioIF.mBluetoothState == AudioIF$BluetoothState.CONNECTING) {
						AudioEngineAC.nDebugPrint(new String(
								"Bluetooth Handling - State: CONN --> AVAILABLE"));
						// The state is demoted to AVAILABLE rather than NOT_AVAILABLE, so a later
						// SCO connect can promote it to CONNECTED again.
						AudioIF.mBluetoothState = AudioIF$BluetoothState.AVAILABLE;
					}
					// isBluetoothStarted being false means Bluetooth was not meant to be running,
					// so the disconnect is expected and the route falls back to the required one.
					if (AudioIF.isBluetoothStarted == false) { // expected
																// disconnection
						AudioEngineAC
								.nDebugPrint(new String(
										"Bluetooth Handling - Expected BT disconnection, AR change"));
						// A requiredAudioRoute of 1 selects speaker and 0 selects receiver, with
						// mAudioRoute and the code passed to AudioRouteChangeOS kept in step. Any
						// other value, such as 2, changes nothing here.
						if (AudioIF.requiredAudioRoute == 1) {
							AudioEngineAC
									.nDebugPrint(new String(
											"Bluetooth Handling - set Speaker on"));
							AudioIF.mAudioManager.setSpeakerphoneOn(true);
							AudioIF.mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_SPEAKER;
							AudioIF.AudioRouteChangeOS(1);
						} else if (AudioIF.requiredAudioRoute == 0) {
							AudioEngineAC
									.nDebugPrint(new String(
											"Bluetooth Handling - set Speaker off"));
							AudioIF.mAudioManager.setSpeakerphoneOn(false);
							AudioIF.mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_RECEIVER;
							AudioIF.AudioRouteChangeOS(0);
						}
					} else { // Unexpected BT disconnection
						// When audio is not running, an unexpected disconnect only updates
						// mBluetoothState above.
						if (AudioIF.audioStarted == true) {
							/* stop SCO while audio is running */
							AudioEngineAC
									.nDebugPrint(new String(
											"\nBluetooth Handling - Unexpected BT disconnection, device is off or connection failure"));
							AudioEngineAC
									.nDebugPrint(new String(
											"Bluetooth Handling - Stop Bluetooth SCO"));
							// The flag is cleared before stopBluetoothSco, so any further
							// DISCONNECTED broadcast takes the expected branch and reapplies the
							// required route.
							AudioIF.isBluetoothStarted = false;
							AudioIF.mAudioManager.stopBluetoothSco();
						}
					}
				} else if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
					// Connecting and error states are only recorded and logged; mBluetoothState
					// waits for CONNECTED or DISCONNECTED.
					if (AudioIF.Debug) {
						AudioIF.intentsList.add("AM_AUDIO_CONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String(
							"AudioManager.SCO_AUDIO_STATE_CONNECTING"));
				} else if (scoState == AudioManager.SCO_AUDIO_STATE_ERROR) {
					/* BT Handling */
					AudioEngineAC.nDebugPrint(new String(
							"@@@@@@@@ AudioManager.SCO_AUDIO_STATE_ERROR"));
				}
			} else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY
					.equalsIgnoreCase(action)) {
				// These two broadcasts and any unknown action are only logged, with no change to
				// state or route.
				AudioEngineAC.nDebugPrint(new String(
						"AudioManager.ACTION_AUDIO_BECOMING_NOISY"));
			} else if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"Intent.ACTION_HEADSET_PLUG"));
			} else {
				AudioEngineAC
						.nDebugPrint(new String(
								"mAudioManagerEventInterceptor:: unknown action!!!"));
			}
		}
	}
}
