/*
 * Broadcast receiver for Bluetooth discovery results. It reacts only to the device-found action,
 * and on that action it logs whether a Bluetooth audio device is available.
 */
package com.oblezo.android.pico;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblezo.android.pico.bluetooth.BluetoothAudio;
import com.oblezo.log.AppLogger;

final class BluetoothFoundReceiver extends BroadcastReceiver {
    final ConnectedActivity activity;

    BluetoothFoundReceiver(ConnectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // The check asks about audio devices in general, not about the device named in the
            // intent.
            if (BluetoothAudio.hasBluetoothAudioDevice()) {
                AppLogger.debug("Connected", "Bluetooth available");
            } else {
                AppLogger.debug("Connected", "Bluetooth unavailable");
            }
        }
    }
}
