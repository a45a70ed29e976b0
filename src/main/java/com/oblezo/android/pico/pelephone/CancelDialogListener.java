/*
 * Dialog button handler that cancels the clicked dialog and then switches the owning login
 * activity back to its signup screen.
 */
package com.oblezo.android.pico.pelephone;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PelephoneLoginActivity activity;

    CancelDialogListener(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        this.activity.showSignupScreen();
    }
}
