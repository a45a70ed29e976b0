/*
 * Dialog button handler that cancels the dialog, shows the activity's progress indicator and asks
 * the shared PaltelLoginHandler to retry signup, the same steps LogoutListener takes on confirm.
 */
package com.oblezo.android.pico.pelephone;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
    final PelephoneLoginActivity activity;

    LogoutDialogListener(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        this.activity.showProgress();
        PaltelLoginHandler.getInstance().retrySignUp();
    }
}
