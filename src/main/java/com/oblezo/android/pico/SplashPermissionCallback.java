/*
 * Reports the end of the splash screen's permission requests. The enabled and disabled callbacks
 * both log the success flag at error level and then hand control to the splash activity, so
 * startup continues either way.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.listener.BoolListener;
import com.oblezo.log.AppLogger;

final class SplashPermissionCallback implements BoolListener {
    final SplashActivity activity;

    SplashPermissionCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnabled(boolean success) {
        AppLogger.error("SplashActivity", "finishedAllPermissionRequests: " + success);
        SplashActivity.onPermissionsFinished(this.activity);
    }

    @Override
    public final void onDisabled(boolean success) {
        AppLogger.error("SplashActivity", "finishedAllPermissionRequests: " + success);
        SplashActivity.onPermissionsFinished(this.activity);
    }
}
