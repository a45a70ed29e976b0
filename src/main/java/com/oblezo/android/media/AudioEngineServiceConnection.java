/*
 * When the audio engine service binds, the proxy is stored in the shared static field
 * AudioEngineConnection.service and any listener is notified. Then three registrations are made on
 * the proxy: a channel-inactivity timeout taken from CmsSettings with its callback, and two audio
 * route callbacks. On disconnect the shared field is cleared.
 */
package com.oblezo.android.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.oblezo.android.media.service.IAudioEngineService;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

final class AudioEngineServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The proxy is published before the listener runs, so a listener reading
        // AudioEngineConnection.service already sees it.
        AudioEngineConnection.service = IAudioEngineService.Stub.asInterface(service);
        if (AudioEngineConnection.listener != null) {
            AudioEngineConnection.listener.onServiceStart();
        }
        // Each registration has its own try block, so a RemoteException from one does not skip the
        // later ones; such failures are dropped without logging.
        try {
            AudioEngineConnection.service.setChannelNotActive(CmsSettings
                    .getInstance().getSipAlgRtpTimeout(),
                    AudioEngineConnection.channelNotActiveCallback);
        } catch (RemoteException e) {
            // Ignore
        }
        try {
            AudioEngineConnection.service.registerAudioRouteChangeWrapperCallback(AudioEngineConnection.iAudioRouteChangedCallback);
        } catch (RemoteException e) {
            // Ignore
        }
        try {
            AudioEngineConnection.service.registerAudioRoutesCallback(AudioEngineConnection.iAudioRoutesCallback);
        } catch (RemoteException e) {
            // Ignore
        }

        AppLogger.info("AudioEngineConnection", "AudioEngineConnection service connected");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AppLogger.info("AudioEngineConnection", "AudioEngineConnection service disconnected");
        // Clearing the shared field marks the service as unavailable until the next
        // onServiceConnected stores a new proxy.
        AudioEngineConnection.service = null;
    }
}
