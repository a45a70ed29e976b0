/*
 * On confirm it shows progress and asks the shared login handler to retry the push token. On
 * cancel it logs out instead of leaving the user at the prompt.
 */
package com.oblezo.android.pico.paltel;

import com.oblezo.android.pico.logout.LogoutManager;

/**
 * A {@link ConfirmCallback} retrying the push token update when confirmed.
 */
final class RetryPushTokenCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    RetryPushTokenCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showProgress();
        PaltelLoginHandler.getInstance().retryPushToken();
    }

    @Override
    public void onCancel() {
        LogoutManager.logout(true);
    }
}
