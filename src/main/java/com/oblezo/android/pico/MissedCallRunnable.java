/*
 * Closes the incoming-call screen only when the pushed number equals the activity's callerName;
 * otherwise nothing happens.
 */
package com.oblezo.android.pico;

final class MissedCallRunnable implements Runnable {
    final String number;
    final MissedCallListener listener;

    MissedCallRunnable(MissedCallListener listener, String number) {
        this.listener = listener;
        this.number = number;
    }

    @Override
    public final void run() {
        // The comparison is an exact string match, so the same number written in another format
        // does not match. A null number would throw here.
        if (this.number.equals(this.listener.activity.callerName)) {
            this.listener.activity.updateCallList();
            this.listener.activity.finish();
        }
    }
}
