/*
 * Message listener on the calling screen. Each established-call message is logged and then posted
 * to the activity's handler to close the screen.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.MessageListener;
import com.oblezo.log.AppLogger;

final class EstablishedCallListener implements MessageListener {
    final CallingActivity activity;

    EstablishedCallListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(String message) {
        AppLogger.info("Calling", "establishedCall: " + message);
        // If the handler is null, the message is only logged and the screen stays open.
        if (this.activity.handler == null) return;
        this.activity.handler.post(new EstablishedCallCloseRunnable(this));
    }
}
