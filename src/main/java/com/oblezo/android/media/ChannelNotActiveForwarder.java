/*
 * Binder callback that logs every channel event and, only when active is false, calls
 * channelNotActive with the channel on each entry in
 * AudioEngineConnection.channelNotActiveCallbackList. Events with active set to true are only
 * logged.
 */
package com.oblezo.android.media;

import com.oblezo.android.media.service.IRemoteServiceCallback;
import com.oblezo.android.media.service.IRemoteServiceCallback$Stub;
import com.oblezo.log.AppLogger;

final class ChannelNotActiveForwarder
        extends IRemoteServiceCallback$Stub {
    @Override
    public final void channelNotActive(int channel, boolean active) {
        AppLogger.debug("AudioEngineConnection", "Broken Channel not active callback: channel - " + channel + " alive - "
                + active);
        if (!active) {
            AppLogger.debug("AudioEngineConnection", "IRemoteServiceCallback channelNotActive");
            for (AudioEngineConnection.ChannelNotActiveCallback cb : AudioEngineConnection.channelNotActiveCallbackList) {
                cb.channelNotActive(channel);
            }
        }
    }
}
