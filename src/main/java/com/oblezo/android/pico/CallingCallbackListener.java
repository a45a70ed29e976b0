/*
 * Reset listener for the calling screen. It posts an update to the activity's handler, which makes
 * the screen show over the lock screen.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.ResetListener;

final class CallingCallbackListener implements ResetListener {
    final CallingActivity activity;

    CallingCallbackListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReset() {
        // A null handler means the reset event is ignored.
        if (activity.handler == null) return;
        this.activity.handler.post(new CallingUpdateRunnable(this));
    }
}
