/*
 * Wraps the about activity's loadContent call as a Runnable for whatever code schedules it.
 */
package com.oblezo.android.pico;

final class UPCAboutRefreshRunnable implements Runnable {
    final UPCAboutContentActivity activity;

    UPCAboutRefreshRunnable(UPCAboutContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadContent();
    }
}
