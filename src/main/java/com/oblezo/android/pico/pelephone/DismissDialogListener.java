/*
 * Dialog button handler whose sole action is cancelling the dialog it was clicked on, leaving the
 * login activity's screen as it was.
 */
package com.oblezo.android.pico.pelephone;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PelephoneLoginActivity activity;

    DismissDialogListener(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
