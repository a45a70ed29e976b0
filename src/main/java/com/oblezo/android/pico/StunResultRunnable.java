/*
 * Handles a STUN result on the activity's handler thread. A success does nothing. On a failure, a
 * logged-in user gets an error dialog, and any other user goes straight to the screen-type
 * refresh.
 */
package com.oblezo.android.pico;

import android.app.Dialog;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.events.RequestResult;
import com.oblezo.android.pico.ui.ErrorDialogs;

final class StunResultRunnable implements Runnable {
    final StunResponseListener outer;
    final RequestResult result;

    StunResultRunnable(StunResponseListener outer, RequestResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result != RequestResult.SUCCESS) {
            if (PhoneCommands.isLoggedIn()) {
                StunRetryDialogCallback callback = new StunRetryDialogCallback(this);
                // The same callback object serves as both dialog actions. The back-key listener
                // gives the back button the same outcome, so every way out of the dialog leads to
                // the screen-type refresh.
                Dialog dialog = ErrorDialogs.createErrorDialogWithAction(outer.activity, callback, callback);
                dialog.setOnKeyListener(new StunRetryKeyListener(this));
                return;
            }

            this.outer.activity.getScreenType();
        }
    }
}
