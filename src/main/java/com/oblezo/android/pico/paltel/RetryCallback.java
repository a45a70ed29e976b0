/*
 * On confirm it shows progress and refreshes the token through the shared login handler. Cancel
 * does nothing, so the dialog just closes.
 */
package com.oblezo.android.pico.paltel;

/**
 * A {@link ConfirmCallback} running {@link PaltelLoginHandler#refreshToken()} when confirmed.
 */
final class RetryCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    RetryCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showProgress();
        PaltelLoginHandler.getInstance().refreshToken();
    }

    @Override
    public void onCancel() {
    }
}
