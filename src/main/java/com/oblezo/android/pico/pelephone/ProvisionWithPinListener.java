/*
 * Confirm callback that, on confirm, shows progress and requests verification with the step
 * already held in the activity's nextStep, so that field must be set before confirming; on cancel
 * it logs out through LogoutManager.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

final class ProvisionWithPinListener implements ConfirmCallback {
    final PelephoneLoginActivity activity;

    ProvisionWithPinListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress();
        PelephoneLoginHandler.getInstance().requestVerification(activity.username, activity.nextStep);
    }

    @Override
    public final void onCancel() {
        LogoutManager.logout(true);
    }
}
