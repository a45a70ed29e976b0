/*
 * Confirm button of the clear dialog. It wipes the canvas first and then dismisses the dialog.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class DrawingClearConfirmListener implements DialogInterface.OnClickListener {
    final DrawingActivity activity;

    DrawingClearConfirmListener(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.drawingView.clearCanvas();
        dialogInterface.dismiss();
    }
}
