/*
 * Click handler that branches on push registration: with a registration id it shows progress and
 * requests client status for the username; without one it shows a confirm dialog whose button
 * falls back to provisioning step 2.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;

import com.oblezo.android.pico.gcm.GcmWrapper;

final class ProvisionOrRetryListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;

    ProvisionOrRetryListener(final PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (GcmWrapper.getInstance().getRegistrationId() != null) {
            this.activity.showProgress();
            PelephoneLoginHandler.getInstance().requestClientStatus(this.activity.username);
        } else {
            this.activity.showConfirmDialog(new ProvisionModeDialogListener(this.activity));
        }
    }
}
