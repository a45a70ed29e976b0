/*
 * Tears down the incoming-call screen on the handler's thread after a SIP status arrives.
 */
package com.oblezo.android.pico;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;

final class CloseIncomingRunnable implements Runnable {
    final CallEndListener listener;

    CloseIncomingRunnable(CallEndListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Cancelling the pending timeout task, if there is one, keeps it from firing after the
        // screen has closed.
        if (this.listener.activity.timeoutTask != null) {
            this.listener.activity.timeoutTask.cancel();
        }
        PhApp.setCurrentActivity(this.listener.activity);
        AppLogger.error("IncCall", "close incoming screen");
        // Clears the reject flag so the next incoming call does not start out marked as rejected.
        PhApp.rejectIncomingCall = false;
        ActivityTracker.reset();
        ActivityTracker.stop();
        // The current activity is set only while the tracker is reset and stopped, and is cleared
        // straight after.
        PhApp.setCurrentActivity(null);
        this.listener.activity.updateCallList();
        this.listener.activity.finish();
    }
}
