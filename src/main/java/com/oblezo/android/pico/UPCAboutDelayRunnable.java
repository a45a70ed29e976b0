/*
 * Waits four seconds, then ends the refresh through onRefreshTimeout once retryCount is above 4,
 * or otherwise retries. refreshLock is cleared afterwards, even if the sleep was interrupted and
 * neither step ran.
 */
package com.oblezo.android.pico;

final class UPCAboutDelayRunnable implements Runnable {
    final UPCAboutContentActivity activity;

    UPCAboutDelayRunnable(UPCAboutContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(4000L);
            if (this.activity.retryCount > 4) {
                this.activity.onRefreshTimeout();
            } else {
                UPCAboutContentActivity.retryRefresh(this.activity);
            }
        } catch (InterruptedException ignored) {
        }
        synchronized (this.activity.refreshLock) {
            this.activity.refreshLock = false;
        }
    }
}
