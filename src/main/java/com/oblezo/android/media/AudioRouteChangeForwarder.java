/*
 * Receives audio route changes over Binder and passes the route to each callback in
 * AudioEngineConnection.iAudioRouteChangedCallbacks, in list order; a RemoteException from one
 * callback stops the rest.
 */
package com.oblezo.android.media;

import android.os.RemoteException;

import com.oblezo.android.media.service.IAudioRouteChangedCallback;
import com.oblezo.android.media.service.IAudioRouteChangedCallback$Stub;

final class AudioRouteChangeForwarder
        extends IAudioRouteChangedCallback$Stub {
    @Override
    public final void AudioRouteChangeWrapperCallback(int route)
            throws RemoteException {
        for (IAudioRouteChangedCallback cb : AudioEngineConnection.iAudioRouteChangedCallbacks) {
            cb.AudioRouteChangeWrapperCallback(route);
        }
    }
}
