/*
 * Picks the largest pen. It applies maxBrushSize as both the dp stroke width and the stored stroke
 * value, closes the dialog, and only then leaves erasing mode.
 */
package com.oblezo.android.pico;

import android.app.Dialog;
import android.view.View;

final class DrawingToolOneClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    final Dialog dialog;

    DrawingToolOneClickListener(DrawingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.drawingView.setStrokeWidthDp(activity.maxBrushSize);
        activity.drawingView.setStrokeWidthValue(activity.maxBrushSize);
        this.dialog.dismiss();
        activity.drawingView.setErasing(false);
    }
}
