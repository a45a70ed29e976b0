/*
 * Shows the result of a terminated call on the calling screen. It releases the proximity lock
 * first, then either shows an error dialog or shows the SIP reason and refreshes the screen type.
 */
package com.oblezo.android.pico;

import android.content.Context;

import com.oblezo.android.infra.LockManager;
import com.oblezo.android.pico.ui.ActionListener;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.sip.header.SipResponse;

final class TerminatedCallRunnable implements Runnable {
    final TerminatedCallListener outer;
    final int reasonCode;
    final SipResponse call;

    TerminatedCallRunnable(TerminatedCallListener outer, int reasonCode, SipResponse call) {
        this.outer = outer;
        this.reasonCode = reasonCode;
        this.call = call;
    }

    @Override
    public final void run() {
        LockManager.releaseProximityLock();

        // With reason code 1, the error dialog is shown, and its action refreshes the screen type
        // later. Any other code shows the SIP termination reason taken from the response and
        // refreshes the screen type at once.
        if (this.reasonCode == 1) {
            ErrorDialogs.createErrorDialog((Context) this.outer.activity,
                (ActionListener) new TerminatedCallDialogCallback(this));
        } else {
            PicoUtils.showSipTerminateReason(call);
            this.outer.activity.getScreenType();
        }

    }
}
