/*
 * Handles the three outcomes of a login prompt from the splash screen. The primary choice lets the
 * splash activity proceed, while the secondary choice and dismissal both call logout with true.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.genericlogin.bezeq.LoginCallback;
import com.oblezo.android.pico.logout.LogoutManager;

final class SplashLoginCallback implements LoginCallback {
    final SplashActivity activity;

    SplashLoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrimary() {
        activity.proceed();
    }

    @Override
    public final void onSecondary() {
        LogoutManager.logout(true);
    }

    @Override
    public final void onDismiss() {
        LogoutManager.logout(true);
    }
}
