/*
 * On confirm it shows progress and retries the sign-up through the shared login handler. Cancel
 * does nothing beyond closing the dialog.
 */
package com.oblezo.android.pico.paltel;

/**
 * A {@link ConfirmCallback} retrying the sign up when confirmed.
 */
final class RetrySignUpCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    RetrySignUpCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showProgress();
        PaltelLoginHandler.getInstance().retrySignUp();
    }

    @Override
    public void onCancel() {
    }
}
