/*
 * Handles the second button of the contact-loading error dialog by stopping the activity's icon
 * animation. Unlike the cancel listener, it does not close the screen.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class ViralRetryDialogListener implements DialogInterface.OnClickListener {
    final ViralDistributionActivity activity;

    ViralRetryDialogListener(ViralDistributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.stopIconAnimation();
    }
}
