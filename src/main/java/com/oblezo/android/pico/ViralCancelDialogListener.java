/*
 * Handles the cancel button of the contact-loading error dialog: it cancels the dialog when one is
 * given and closes the viral distribution screen.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class ViralCancelDialogListener implements DialogInterface.OnClickListener {
    final ViralDistributionActivity activity;

    ViralCancelDialogListener(ViralDistributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
        this.activity.finish();
    }
}
