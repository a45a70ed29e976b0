/*
 * Receives adapter-level Bluetooth broadcasts and mostly traces them. For connection-state changes
 * it stores the reporting device in the shared device field from AudioIF and, when Debug is set,
 * appends a label for the new state to the shared intentsList. Every other recognized action only
 * has its name passed to AudioEngineAC.nDebugPrint. An intent with no action or no extras is
 * dropped. No listener is notified and no Bluetooth state in AudioIF is changed here.
 */
package com.ixlator.android.media;

import static com.ixlator.android.media.AudioIF.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// BroadcastReceiver for "Adapter" bluetooth events
/* package */class BluetoothAdapterEventInterceptor extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		
		// Both values must be non-null because the connection branch reads the state and the
		// device from the extras; an intent lacking either produces not even a trace message.
		if (action != null && extras != null) {

			// Every action is compared with equalsIgnoreCase, so an action string that differs
			// only in letter case still matches.
			if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String("\nBluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED"));
				// getInt yields 0 when the extra is missing, and 0 is also the value of
				// STATE_DISCONNECTED, so such an intent is handled as a disconnect.
				int state = extras.getInt(BluetoothAdapter.EXTRA_CONNECTION_STATE);
				// This overwrites the device field that the headset receiver also writes, so
				// whichever of the two broadcasts arrived last decides its value.
				device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				
				if(state == BluetoothAdapter.STATE_CONNECTED) {
					// intentsList grows by one label per transition, and only while Debug is true.
					if(Debug) {
						intentsList.add("ADAPTER_CONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothAdapter.STATE_CONNECTED"));


				}
				else if(state == BluetoothAdapter.STATE_DISCONNECTED) {
					if(Debug) {
						intentsList.add("ADAPTER_DISCONNECTED");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothAdapter.STATE_DISCONNECTED"));


					
				}
				else if(state == BluetoothAdapter.STATE_CONNECTING) {
					if(Debug) {
						intentsList.add("ADAPTER_CONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothAdapter.STATE_CONNECTING"));
				}
				else if(state == BluetoothAdapter.STATE_DISCONNECTING) {
					if(Debug) {
						intentsList.add("ADAPTER_DISCONNECTING");
					}
					AudioEngineAC.nDebugPrint(new String("BluetoothAdapter.STATE_DISCONNECTING"));
				}
			}
			
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_DISCOVERY_FINISHED"));
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_DISCOVERY_STARTED"));
			} else if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED"));
			} else if (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE"));
			} else if (BluetoothAdapter.ACTION_REQUEST_ENABLE
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_REQUEST_ENABLE"));
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_SCAN_MODE_CHANGED"));
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String(
						"BluetoothAdapter.ACTION_STATE_CHANGED"));
			} else {
				// Any action not matched above gets one generic trace message and has no other
				// effect.
				AudioEngineAC
						.nDebugPrint(new String(
								"mBluetoothDeviceEventInterceptor:: unknown action!!!"));
			}
		}

	}
}
