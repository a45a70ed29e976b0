/*
 * Confirm callback for a provisioning retry prompt: confirming shows progress and requests the
 * sign popup for the activity's username, while cancelling calls LogoutManager.logout with true.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.paltel.ConfirmCallback;

final class ProvisionRetryListener implements ConfirmCallback {
    final PelephoneLoginActivity activity;

    ProvisionRetryListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.showProgress();
        PelephoneLoginHandler.getInstance().requestSignPopup(activity.username);
    }

    @Override
    public final void onCancel() {
        LogoutManager.logout(true);
    }
}
