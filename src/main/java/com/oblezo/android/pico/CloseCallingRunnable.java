/*
 * Posted once the call is established. It logs and then finishes the incoming-call activity on the
 * handler's thread.
 */
package com.oblezo.android.pico;

import com.oblezo.log.AppLogger;

final class CloseCallingRunnable implements Runnable {
    final IncomingCallEstablishedListener listener;

    CloseCallingRunnable(IncomingCallEstablishedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        AppLogger.debug("IncCall", "close CallingActivity");
        this.listener.activity.finish();
    }
}
