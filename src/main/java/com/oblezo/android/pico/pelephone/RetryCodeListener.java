/*
 * Confirm callback for retrying code delivery: confirming shows progress and asks
 * PaltelLoginHandler to refresh its token, while cancelling does nothing and leaves the current
 * screen in place.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class RetryCodeListener implements ConfirmCallback {
    final PelephoneLoginActivity activity;

    RetryCodeListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress();
        PaltelLoginHandler.getInstance().refreshToken();
    }

    @Override
    public final void onCancel() {
    }
}
