/*
 * Closes the calling screen once a call is established. It releases the proximity lock before
 * finishing the activity.
 */
package com.oblezo.android.pico;

import com.oblezo.android.infra.LockManager;
import com.oblezo.log.AppLogger;

final class EstablishedCallCloseRunnable implements Runnable {
    final EstablishedCallListener outer;

    EstablishedCallCloseRunnable(EstablishedCallListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        AppLogger.debug("Calling", "close CallingActivity");
        // Releasing the lock first means the proximity lock does not stay held after this screen
        // finishes.
        LockManager.releaseProximityLock();
        this.outer.activity.finish();
    }
}
