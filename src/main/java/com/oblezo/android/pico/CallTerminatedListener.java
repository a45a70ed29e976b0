/*
 * Call-status listener for the connected-call screen. It hands each termination event to the
 * activity's handler, so the screen is updated by the runnable that the handler later runs.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.StatusListener;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipResponse;

final class CallTerminatedListener implements StatusListener {
    final ConnectedActivity activity;

    CallTerminatedListener(ConnectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(SipResponse call, int reasonCode) {
        AppLogger.info("Connected", "terminatedCallCallBack");
        // If the activity's handler is null, the event is dropped and the screen is not updated.
        if (this.activity.handler == null) return;
        this.activity.handler.post(new CallTerminatedRunnable(this));
    }
}
