/*
 * TimerTask that ends an unanswered incoming call. It stops vibration, rejects the incoming dialog
 * with SIP code 408, resets and stops the activity tracker, and finishes the activity.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.TimerTask;

final class MissedCallTimeoutTask extends TimerTask {
    IncomingCallActivity activity;

    public MissedCallTimeoutTask(IncomingCallActivity incomingCallActivity) {
        this.activity = incomingCallActivity;
    }

    @Override
    public final void run() {
        GuiUtils.cancelVibration();
        // A failing reject is only logged; the tracker reset and finish still run, so the screen
        // is closed either way.
        try {
            // 408: Request Timeout
            PhoneCommands.rejectCallWithCode(PhoneCommands.getIncomingDialogId(), 408);
            PhApp.setCurrentActivity(this.activity);
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("IncCall", "reject error", e);
        }
        ActivityTracker.reset();
        ActivityTracker.stop();
        this.activity.finish();
    }
}
