/*
 * Cancel button for a calling-screen dialog. It closes the dialog first and then finishes the
 * calling activity.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class CallingCancelClickListener implements DialogInterface.OnClickListener {
    final CallingActivity activity;

    CallingCancelClickListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
