/*
 * Runnable that calls the activity's deferred work, so that work can be posted to a handler or
 * queue and run later.
 */
package com.oblezo.android.pico;

final class BaseToolbarDeferredRunnable implements Runnable {
    final BaseToolbarActivity activity;

    BaseToolbarDeferredRunnable(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runDeferred();
    }
}
