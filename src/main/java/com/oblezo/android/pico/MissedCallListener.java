/*
 * Receives a missed-call push carrying a number and logs it beside the activity's callerName. It
 * posts MissedCallRunnable to the handler, so the comparison runs on the handler's thread.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.gcm.MessageCallback;
import com.oblezo.log.AppLogger;

final class MissedCallListener implements MessageCallback {
    final IncomingCallActivity activity;

    MissedCallListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(String number) {
        AppLogger.info("IncCall", "onMissedCall push number: " + number);
        AppLogger.info("IncCall", "onMissedCall current PhoneNumber: " + this.activity.callerName);
        if (this.activity.handler != null) {
            this.activity.handler.post(new MissedCallRunnable(this, number));
        }
    }
}
