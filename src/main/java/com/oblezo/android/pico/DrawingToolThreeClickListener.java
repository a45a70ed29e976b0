/*
 * Picks the smallest pen. It applies minBrushSize as both the dp stroke width and the stored
 * stroke value, closes the dialog, and only then leaves erasing mode.
 */
package com.oblezo.android.pico;

import android.app.Dialog;
import android.view.View;

final class DrawingToolThreeClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    final Dialog dialog;

    DrawingToolThreeClickListener(DrawingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.drawingView.setStrokeWidthDp(activity.minBrushSize);
        activity.drawingView.setStrokeWidthValue(activity.minBrushSize);
        this.dialog.dismiss();
        activity.drawingView.setErasing(false);
    }
}
