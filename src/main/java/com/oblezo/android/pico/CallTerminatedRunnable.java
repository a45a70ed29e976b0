/*
 * Runs on the activity's handler after a call ends and decides what the connected screen does
 * next, based on how many dialogs the engine still reports.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;

import java.util.List;

final class CallTerminatedRunnable implements Runnable {
    final CallTerminatedListener outer;

    CallTerminatedRunnable(CallTerminatedListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        List<String> terminatedId = PhoneCommands.getDialogIds();

        // With no dialogs left, the screen is set to ended. Both flags are cleared before the
        // activity is asked to finish.
        if (terminatedId.isEmpty()) {
            this.outer.activity.setScreenType(CallState.ENDED);
            this.outer.activity.callActive = false;
            this.outer.activity.autoShowDetails = false;
            ConnectedActivity.finishIfNoCall(this.outer.activity);
        } else {
            // With at least one dialog still open, the screen stays up. The details and the
            // add-call button are refreshed, and the contact for the current call is shown if
            // there is one.
            this.outer.activity.refreshDetails();
            this.outer.activity.updateAddCallButton();

            String currentCallerId = PhoneCommands.getCurrentCallId();
            if (currentCallerId != null) {
                this.outer.activity.showContactFor(currentCallerId);
            }

            // Sets the app-wide flag that is named for adding the current call to the database.
            PhApp.addCurrentCallToDB = true;
        }
    }
}
