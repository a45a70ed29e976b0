/*
 * Confirm callback for a provisioning reset prompt: confirming shows progress and requests client
 * status for the activity's username, while cancelling logs the user out through LogoutManager
 * with true.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

final class ProvisionResetListener implements ConfirmCallback {
    final PelephoneLoginActivity activity;

    ProvisionResetListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress();
        PelephoneLoginHandler.getInstance().requestClientStatus(this.activity.username);
    }

    @Override
    public final void onCancel() {
        LogoutManager.logout(true);
    }
}
