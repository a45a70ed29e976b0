/*
 * Confirm callback for a logout prompt: confirming shows progress and asks the shared
 * PaltelLoginHandler to retry signup, while cancelling does nothing and leaves the current screen
 * in place.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class LogoutListener implements ConfirmCallback {
    final PelephoneLoginActivity activity;

    LogoutListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress();
        PaltelLoginHandler.getInstance().retrySignUp();
    }

    @Override
    public final void onCancel() {
    }
}
