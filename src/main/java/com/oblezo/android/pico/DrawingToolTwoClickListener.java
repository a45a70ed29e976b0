/*
 * Picks the middle pen. It applies defaultBrushSize as both the dp stroke width and the stored
 * stroke value, closes the dialog, and only then leaves erasing mode.
 */
package com.oblezo.android.pico;

import android.app.Dialog;
import android.view.View;

final class DrawingToolTwoClickListener implements View.OnClickListener {
    final DrawingActivity activity;
    final Dialog dialog;

    DrawingToolTwoClickListener(DrawingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.drawingView.setStrokeWidthDp(activity.defaultBrushSize);
        activity.drawingView.setStrokeWidthValue(activity.defaultBrushSize);
        this.dialog.dismiss();
        activity.drawingView.setErasing(false);
    }
}
