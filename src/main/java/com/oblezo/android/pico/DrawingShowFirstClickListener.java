/*
 * Picks the largest eraser by turning erasing on, setting the dp stroke width to maxBrushSize, and
 * closing the dialog. Unlike the pen listeners, it never calls setStrokeWidthValue.
 */
package com.oblezo.android.pico;

import android.app.Dialog;
import android.view.View;

final class DrawingShowFirstClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    final Dialog dialog;

    DrawingShowFirstClickListener(DrawingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.drawingView.setErasing(true);
        activity.drawingView.setStrokeWidthDp(activity.maxBrushSize);
        this.dialog.dismiss();
    }
}
