/*
 * Receives broken-connection events from the engine, logs the channel and type, and forwards the
 * channel with a status to AudioEngineFacade.notActiveListener when one is set; when no listener
 * is set, the event is only logged.
 */
package com.oblezo.android.media;

import com.ixlator.android.media.auxiliary.BrokenConnectionWrapperCallbackAC;
import com.oblezo.log.AppLogger;

final class BrokenConnectionCallback
        implements BrokenConnectionWrapperCallbackAC {
    @Override
    public final void BrokenConnectionWrapperCallback(int channel,
                                                        int type,
                                                        int extra) {
        AppLogger.debug("MV2AC", "Broken connection on channel: " + channel + " , type: " + type);
        // Type 0 gives true; any other type gives false. The extra argument is ignored.
        boolean status = type == 0;
        //active or not active
        if(AudioEngineFacade.notActiveListener != null) {
            AudioEngineFacade.notActiveListener.channelNotActive(channel, status);
        }
    }
}
