/*
 * Mirrors audio route availability reports from a service callback stub into the AcAudioManager
 * given at construction. Each report rebuilds the manager's route list and bluetooth device name,
 * then calls callAudioRoutesChanged. The active route is switched only when bluetooth availability
 * flips.
 */
package com.oblezo.android.media;

import com.oblezo.android.media.service.IAudioRoutesCallback;
import com.oblezo.android.media.service.IAudioRoutesCallback$Stub;
import com.oblezo.log.AppLogger;

final class AudioRoutesCallback extends IAudioRoutesCallback$Stub {

    final AcAudioManager audioManager;

    AudioRoutesCallback(AcAudioManager manager) {
        audioManager = manager;
    }

    @Override
    public final void AudioRoutesWrapperCallback(int headsetAvailable, int speakerAvailable, int bluetoothAvailable, String devName) {
        AppLogger.debug("AcAudioManager", "AudioRoutesWrapperCallback: headsetAudioRoute = " + headsetAvailable + ", speakerAudioRoute=" + speakerAvailable + ", bluetoothAudioRoute= "
                + bluetoothAvailable + ":" + devName);

        // Only 1 marks a route available, but the headset fall-back needs bluetoothAvailable to be
        // exactly 0, so any other value rebuilds the list without switching.
        boolean isSetHeadsetRoute = false;
        boolean isSetBluetoothRoute = false;

        // The device name is cleared first, so it survives only while bluetooth is reported as 1.
        audioManager.setCurrentBluetooth(null);

        // Switch to bluetooth when it just appeared, fall back to headset when it just went away
        if (bluetoothAvailable == 1 && ! audioManager.isBluetoothAvailable()) {
            isSetBluetoothRoute = true;
        } else if (bluetoothAvailable == 0 && audioManager.isBluetoothAvailable()) {
            isSetHeadsetRoute = true;
        }

        // The list is rebuilt from scratch, so a route missing from this report is dropped.
        audioManager.getAvailableAudioRoutes().clear();
        if (headsetAvailable == 1) {
            audioManager.getAvailableAudioRoutes().add(AcAudioManager.AudioRoute.HEADSET);
        }
        if (speakerAvailable == 1) {
            audioManager.getAvailableAudioRoutes().add(AcAudioManager.AudioRoute.SPEAKER);
        }
        if (bluetoothAvailable == 1) {
            audioManager.setCurrentBluetooth(devName);
            audioManager.getAvailableAudioRoutes().add(AcAudioManager.AudioRoute.BLUETOOTH);
        }
        audioManager.callAudioRoutesChanged();

        // The two flags are exclusive: for example, bluetooth going from available to 0 selects
        // HEADSET only.
        if (isSetHeadsetRoute) {
            audioManager.setAudioRoute(AcAudioManager.AudioRoute.HEADSET);
        } else if (isSetBluetoothRoute) {
            audioManager.setAudioRoute(AcAudioManager.AudioRoute.BLUETOOTH);
        }
    }
}
