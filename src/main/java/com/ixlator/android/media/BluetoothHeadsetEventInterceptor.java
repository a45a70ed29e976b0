/*
 * Drives the shared Bluetooth headset state in AudioIF from headset profile broadcasts.
 * Audio-state changes toggle isBTHSConnected. On audio connect, a headset with a new name is
 * reported through BluetoothListenerOS(1). On audio disconnect after a call that interrupted
 * audio, mBluetoothState moves to AVAILABLE_POSTGSM and InterruptionListenerOS(1) is signalled.
 * Connection-state changes advance the combined headset/A2DP value in
 * mBluetoothDeviceConnectionState while mBluetoothState is NOT_AVAILABLE, and a headset disconnect
 * resets both states and reports unavailability through BluetoothListenerOS(0). The telephony
 * receiver shares interruptionState and wasInterruptedDuringCall with this code.
 */
package com.ixlator.android.media;

import static com.ixlator.android.media.AudioIF.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// BroadcastReceiver for "Profile" bluetooth events
/* package */class BluetoothHeadsetEventInterceptor extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		
		if (action != null && extras != null) {

			if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				
				AudioEngineAC.nDebugPrint(new String("\nBluetoothHeadset.ACTION_AUDIO_STATE_CHANGED"));
				int state = extras.getInt(BluetoothHeadset.EXTRA_STATE);
				// The shared device field is replaced here, and the audio-connected branch below
				// reads its name from it.
				device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				
				if(state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
					if(Debug) {
						intentsList.add("HS_AUDIO_CONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.STATE_AUDIO_CONNECTED"));
					// While isBTHSConnected is true, TelephonyEventInterceptor does not signal the
					// end of an interruption when a call goes idle; that signal then comes from
					// the audio-disconnected branch below.
					isBTHSConnected = true;
					// The listener fires only when the device name differs, ignoring case, from
					// the stored one. A null BluetoothName, which a headset disconnect sets,
					// always triggers it, while the same headset regaining audio with its name
					// still stored causes no call.
					if(BluetoothName == null || false == BluetoothName.equalsIgnoreCase(device.getName())) {
						BluetoothName = device.getName();
						BluetoothListenerOS
						(
							1
						);
					}
				}
				if(state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
					if(Debug) {
						intentsList.add("HS_AUDIO_DISCONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.STATE_AUDIO_DISCONNECTED"));

					isBTHSConnected = false;

                    // This runs only once the call has ended and the call had interrupted started
                    // audio. For example, a ringing call during playback sets
                    // wasInterruptedDuringCall, and idle resets interruptionState but defers to
                    // this branch because headset audio is up. Clearing the flag here keeps the
                    // end signal from being sent twice.
                    if(AudioIF$InterruptionState.NOT_INTERRUPTED.equals(interruptionState) && true == wasInterruptedDuringCall) {
    					wasInterruptedDuringCall = false;
    					mBluetoothState = AudioIF$BluetoothState.AVAILABLE_POSTGSM;
    					AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE --> AVAILABLE_POSTGSM"));
                        InterruptionListenerOS
                        (
                            1                   // 1 is interruption ended
                        );
                    } 
				}
				else if(state == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
					if(Debug) {
						intentsList.add("HS_AUDIO_CONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.STATE_AUDIO_CONNECTING"));
				}
			}
			
			else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				
				AudioEngineAC.nDebugPrint(new String("\nBluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED"));
				int state = extras.getInt(BluetoothHeadset.EXTRA_STATE);
				device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				
				if(state == BluetoothHeadset.STATE_CONNECTED) {
					if(Debug) {
						intentsList.add("HS_CONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.STATE_CONNECTED"));
					// The combined state advances only while mBluetoothState is NOT_AVAILABLE;
					// otherwise a headset connect produces only trace messages.
					if(AudioIF$BluetoothState.NOT_AVAILABLE == mBluetoothState) {
						AudioEngineAC.nDebugPrint(new String( "***** Bluetooth handling -  Device State ****** "));
						AudioEngineAC.nDebugPrint(new String("OLD = " + mBluetoothDeviceConnectionState));
						// Each case moves the headset half to connected and keeps the A2DP half.
						// setBluetoothAvailable is called only when the A2DP half is disconnected
						// or connected. For example, HS_connecting_A2dp_connecting becomes
						// HS_connected_A2dp_connecting with no call.
						switch(mBluetoothDeviceConnectionState) {
						case HS_disconnected_A2dp_disconnected: {
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
							setBluetoothAvailable(device);
						} break;
						case HS_disconnected_A2dp_connecting:
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connecting;
						} break;
						case HS_disconnected_A2dp_connected:
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connected;
							setBluetoothAvailable(device);
						} break;
						case HS_connecting_A2dp_disconnected:
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
							setBluetoothAvailable(device);
						} break;
						case HS_connecting_A2dp_connecting:
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connecting;
						} break;
						case HS_connecting_A2dp_connected:
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connected;
							setBluetoothAvailable(device);
						} break;
					
						// A headset already marked connected is left unchanged and only traced.
						case HS_connected_A2dp_disconnected:
						case HS_connected_A2dp_connecting:
						case HS_connected_A2dp_connected:
						{
							
							AudioEngineAC.nDebugPrint(new String("State Transition Error !"));
						}
						break;
						default:
							break;
						}
					    AudioEngineAC.nDebugPrint(new String("NEW = " + mBluetoothDeviceConnectionState + "\n"));
					}
				}
				else if(state == BluetoothHeadset.STATE_DISCONNECTED) {
					if(Debug) {
						intentsList.add("HS_DISCONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.STATE_DISCONNECTED"));
					// Each available, connecting or connected state collapses to NOT_AVAILABLE
					// with one BluetoothListenerOS(0). Any other value, NOT_AVAILABLE included,
					// takes the default branch and sends no notification.
					switch(mBluetoothState) {
					case AVAILABLE:
					case AVAILABLE_POSTGSM:
					case AVAILABLE_PLAYING:
						BluetoothName = null;
						mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;
						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE --> NOT_AVAILABLE"));
						BluetoothListenerOS
						(
							0	// unavailable
						);
						break;
					case CONNECTING:
						
						BluetoothName = null;
						mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;
						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: CONNECTING --> NOT_AVAILABLE"));
						BluetoothListenerOS
						(
							0	// unavailable
						);
						break;
					case CONNECTED:
						
						BluetoothName = null;
						mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;
						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: CONNECTED --> NOT_AVAILABLE"));
						BluetoothListenerOS
						(
							0	// unavailable
						);
						break;
					default:
						break;
					}
					// This reset runs whatever mBluetoothState was. A headset disconnect therefore
					// also clears the A2DP half, and the next sequence starts from both halves
					// disconnected.
					mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected;
					BluetoothName = null;

				}
				else if(state == BluetoothHeadset.STATE_CONNECTING) {
					if(Debug) {
						intentsList.add("HS_CONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.STATE_CONNECTING"));
					// The same NOT_AVAILABLE gate as the connected branch applies here.
					if(AudioIF$BluetoothState.NOT_AVAILABLE == mBluetoothState) {
						AudioEngineAC.nDebugPrint(new String("******* Bluetooth Handling - Device State ******** "));
						AudioEngineAC.nDebugPrint(new String("OLD = " + mBluetoothDeviceConnectionState));
						// Each case moves the headset half to connecting and keeps the A2DP half.
						// A connected headset steps back to connecting with a trace message, while
						// one already connecting stays as it is.
						switch(mBluetoothDeviceConnectionState) {
						case HS_disconnected_A2dp_disconnected:
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_disconnected;
							break;
						case HS_disconnected_A2dp_connecting:
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connecting;
							break;
						case HS_disconnected_A2dp_connected:
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connected;
							break;
						
						case HS_connecting_A2dp_disconnected:
						case HS_connecting_A2dp_connecting:
						case HS_connecting_A2dp_connected:
						{
							
							AudioEngineAC.nDebugPrint(new String("State Transition Error !"));
						}
						break;
						case HS_connected_A2dp_disconnected:
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_disconnected;
				            AudioEngineAC.nDebugPrint(new String("mBluetoothDeviceConnectionState - State Transition Error"));
				            break;
						case HS_connected_A2dp_connecting:
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connecting;
				            AudioEngineAC.nDebugPrint(new String("mBluetoothDeviceConnectionState - State Transition Error"));
				            break;
						case HS_connected_A2dp_connected:
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connecting_A2dp_connected;
				            AudioEngineAC.nDebugPrint(new String("mBluetoothDeviceConnectionState - State Transition Error"));
				            break;
						default:
							break;
						}
					    AudioEngineAC.nDebugPrint(new String("NEW = " + mBluetoothDeviceConnectionState + "\n"));
					}
				}
				else if(state == BluetoothHeadset.STATE_DISCONNECTING) {
					if(Debug) {
						intentsList.add("HS_DISCONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothHeadsetSTATE_DISCONNECTING"));
				}
			}
			
			else if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT"));
			} else {
				// Any other action gets one generic trace message and nothing else.
				AudioEngineAC
						.nDebugPrint(new String(
								"mBluetoothHeadsetEventInterceptor:: unknown action!!!"));
			}
		}

	}

}
