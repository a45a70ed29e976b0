/*
 * Receives audio route reports over Binder and passes the current route, all routes, flags and
 * message unchanged to each callback in AudioEngineConnection.iAudioRoutesCallbacks. A
 * RemoteException from any callback stops delivery to those after it.
 */
package com.oblezo.android.media;

import android.os.RemoteException;

import com.oblezo.android.media.service.IAudioRoutesCallback;
import com.oblezo.android.media.service.IAudioRoutesCallback$Stub;

final class AudioRoutesForwarder
        extends IAudioRoutesCallback$Stub {
    @Override
    public final void AudioRoutesWrapperCallback(int currentRoute,
                                                   int allRoutes,
                                                   int flags,
                                                   String message)
            throws RemoteException {
        for (IAudioRoutesCallback cb : AudioEngineConnection.iAudioRoutesCallbacks) {
            cb.AudioRoutesWrapperCallback(currentRoute, allRoutes, flags, message);
        }
    }
}
