/*
 * Receives the established-call message, logs it, and posts CloseCallingRunnable so the screen
 * finishes on the handler's thread. With no handler, nothing is posted.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.MessageListener;
import com.oblezo.log.AppLogger;

final class IncomingCallEstablishedListener implements MessageListener {
    final IncomingCallActivity activity;

    IncomingCallEstablishedListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(String message) {
        AppLogger.info("IncCall", "establishedCall: " + message);
        if (this.activity.handler != null) {
            this.activity.handler.post(new CloseCallingRunnable(this));
        }
    }
}
