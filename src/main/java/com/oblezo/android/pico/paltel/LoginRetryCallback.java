package com.oblezo.android.pico.paltel;

/**
 * A {@link ConfirmCallback} validating again with the activity's verification code when confirmed.
 */
final class LoginRetryCallback implements ConfirmCallback {
    final CMMSLoginActivity activity;

    LoginRetryCallback(final CMMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The progress indicator is shown before the asynchronous validation starts.
        activity.showProgress();
        // The activity's verificationMethod value is passed as the verification code.
        PaltelLoginHandler.getInstance().validateWithCode(activity.verificationMethod);
    }

    @Override
    public void onCancel() {
    }
}
