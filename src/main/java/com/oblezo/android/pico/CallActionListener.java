/*
 * Receives a remote response for the incoming call and hands it to CallActionRunnable through the
 * activity's handler, so the response is applied on that handler's thread.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.DeviceInfoListener;
import com.oblezo.android.pico.remotesip.RemoteResponseType;

final class CallActionListener implements DeviceInfoListener {
    final IncomingCallActivity activity;

    CallActionListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeviceInfo(RemoteResponseType remoteResponseType) {
        // With no handler the response is dropped silently.
        if (this.activity.handler != null) {
            this.activity.handler.post(new CallActionRunnable(this, remoteResponseType));
        }
    }
}
