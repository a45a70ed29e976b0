/*
 * Reacts to any SIP status report by posting CloseIncomingRunnable to the activity's handler.
 * Neither the response nor the code is examined, so every report closes the incoming screen.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.StatusListener;
import com.oblezo.sip.header.SipResponse;

final class CallEndListener implements StatusListener {
    final IncomingCallActivity activity;

    CallEndListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(SipResponse response, int i) {
        if (this.activity.handler != null) {
            this.activity.handler.post(new CloseIncomingRunnable(this));
        }
    }
}
