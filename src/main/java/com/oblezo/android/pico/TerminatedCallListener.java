/*
 * Call-status listener for the calling screen. It decides between ignoring the event, moving to
 * the connected screen, and posting the termination handling.
 */
package com.oblezo.android.pico;

import android.content.Intent;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.events.StatusListener;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipResponse;

import java.util.List;

final class TerminatedCallListener implements StatusListener {
    final CallingActivity activity;

    TerminatedCallListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(SipResponse call, int reasonCode) {
        // While a call attempt is still in progress, the event is ignored.
        if (PhoneCommands.hasCallingInProgress()) return;

        List<String> dialogIds = PhoneCommands.getDialogIds();
        // If other dialogs are still open, the app switches to the connected screen and this one
        // finishes. In that case no termination dialog is posted.
        if (!dialogIds.isEmpty()) {
            activity.startActivity(new Intent(activity, ConnectedActivity.class));
            activity.finish();
            return;
        }

        AppLogger.info("Calling",
            "terminatedCall, reasonCode = " + reasonCode);
        // Only after both checks is the termination posted, and only if a handler exists.
        if (activity.handler == null) return;
        this.activity.handler.post(new TerminatedCallRunnable(this, reasonCode, call));
    }
}
