/*
 * Runnable posted by the reset listener. It runs the activity's show-when-locked step on the
 * handler's thread.
 */
package com.oblezo.android.pico;

final class CallingUpdateRunnable implements Runnable {
    final CallingCallbackListener outer;

    CallingUpdateRunnable(CallingCallbackListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.activity.showWhenLocked();
    }
}
