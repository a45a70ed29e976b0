/*
 * Dialog button handler that closes the dialog, fixes the activity's next step at 2, shows
 * progress and requests verification for the username with that step, as
 * ProvisionModeClickListener does for an unticked checkbox.
 */
package com.oblezo.android.pico.pelephone;

import android.content.DialogInterface;

final class ProvisionModeDialogListener implements DialogInterface.OnClickListener {
    final PelephoneLoginActivity activity;

    ProvisionModeDialogListener(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        this.activity.nextStep = 2;
        this.activity.showProgress();
        PelephoneLoginHandler.getInstance().requestVerification(this.activity.username, this.activity.nextStep);
    }
}
