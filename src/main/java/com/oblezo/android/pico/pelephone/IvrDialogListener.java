/*
 * Dialog button handler that picks IVR as the verification method: it cancels the dialog, stores
 * "IVR" on the activity, asks the shared PaltelLoginHandler to validate with that method, then
 * shows the signup screen.
 */
package com.oblezo.android.pico.pelephone;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class IvrDialogListener implements DialogInterface.OnClickListener {
    final PelephoneLoginActivity activity;

    IvrDialogListener(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        this.activity.verificationMethod = "IVR";
        PaltelLoginHandler.getInstance().validateWithCode(this.activity.verificationMethod);
        this.activity.showSignupScreen();
    }
}
