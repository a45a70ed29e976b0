/*
 * Dialog button handler that only cancels the dialog, leaving the drawing unchanged. The activity
 * reference is stored but not used.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class DrawingCancelListener implements DialogInterface.OnClickListener {
    final DrawingActivity activity;

    DrawingCancelListener(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
