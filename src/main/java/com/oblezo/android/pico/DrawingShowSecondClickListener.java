/*
 * Picks the middle eraser by turning erasing on, setting the dp stroke width to defaultBrushSize,
 * and closing the dialog. The stored stroke value set by the pen listeners is left untouched.
 */
package com.oblezo.android.pico;

import android.app.Dialog;
import android.view.View;

final class DrawingShowSecondClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    final Dialog dialog;

    DrawingShowSecondClickListener(DrawingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.drawingView.setErasing(true);
        activity.drawingView.setStrokeWidthDp(activity.defaultBrushSize);
        this.dialog.dismiss();
    }
}
