/*
 * Reacts when the audio engine reports a dialog's channel as inactive. It marks the call as
 * dialled and hung up by the remote side, then posts the error-dialog step to the activity's
 * handler.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.log.AppLogger;

final class ChannelNotActiveListener implements
    AudioEngineConnection.ChannelNotActiveCallback {

    final ConnectedActivity activity;

    ChannelNotActiveListener(ConnectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void channelNotActive(int dialogId) {
        AppLogger.debug("Connected", "Broken channel in call activity, on channel:" + dialogId);
        // Both engine flags are set before the handler check, so they change even when no dialog
        // can be shown.
        PhoneCommands.dialFlag = true;
        PhoneCommands.hungUpByRemote = true;
        if (this.activity.handler == null) return;
        this.activity.handler.post(new ChannelNotActiveRunnable(this));
    }
}
