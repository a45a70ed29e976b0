/*
 * Traces ACL link events for Bluetooth devices. Connect and disconnect events append a label to
 * the shared intentsList when Debug is set, and each is passed to AudioEngineAC.nDebugPrint. A
 * disconnect request is only traced, and the bond, class, found, name and UUID actions match empty
 * branches, so they have no effect. No extras are read and no shared device or Bluetooth state is
 * touched.
 */
package com.ixlator.android.media;

import static com.ixlator.android.media.AudioIF.*;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// BroadcastReceiver for bluetooth disconnect/connect events
/* package */class BluetoothDeviceEventInterceptor extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only a null action is filtered out; an intent without extras is still handled because
		// this receiver reads none.
		if (action != null) {
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(action)) {
				if(Debug) {
					intentsList.add("DEVICE_CONNECTED");
				}
				AudioEngineAC.nDebugPrint(new String("\nBluetoothDevice.ACTION_ACL_CONNECTED"));
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(action)) {
				if(Debug) {
					intentsList.add("DEVICE_DISCONNECTED");
				}
				AudioEngineAC.nDebugPrint(new String("\nBluetoothDevice.ACTION_ACL_DISCONNECTED"));
			} 
			else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equalsIgnoreCase(action)) {
				AudioEngineAC.nDebugPrint(new String("\nBluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED"));
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equalsIgnoreCase(action)) {
			} else if (BluetoothDevice.ACTION_CLASS_CHANGED.equalsIgnoreCase(action)) {
			} else if (BluetoothDevice.ACTION_FOUND.equalsIgnoreCase(action)) {
			} else if (BluetoothDevice.ACTION_NAME_CHANGED.equalsIgnoreCase(action)) {
			} else if (BluetoothDevice.ACTION_UUID.equalsIgnoreCase(action)) {
			}
		}
	}
}
