/*
 * Runs a drawing screen built around a DrawingView, a row of paint buttons and four tool buttons
 * (brush size, eraser size, new drawing and save). onCreate finds the views and marks the first
 * paint button as selected. It reads three brush sizes from integer resources, sets the default
 * stroke width and makes the activity the click listener for all four tool buttons. paintClicked
 * switches the color and the selected paint, while onClick branches on the clicked view's id to
 * open a size dialog or a confirm dialog, or to start a save. The progressDialog field is shared
 * between onClick, which shows it during a save, and dismissProgressDialog, which closes it.
 */
package com.oblezo.android.pico;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oblezo.android.pico.contentsharing.DrawingView;

/**
 * Activity for the user to create a new drawing
 */
public class DrawingActivity extends BaseActionBarActivity implements View.OnClickListener {

    DrawingView drawingView;
    /**
     * currPaint is the paint button currently drawn with the selected drawable; paintClicked
     * replaces it, so exactly one paint shows as selected.
     */
    private ImageButton currPaint, drawBtn, eraseBtn, newBtn, saveBtn;
    /**
     * Values come from integer resources and are used as dp widths, as the call to
     * setStrokeWidthDp with defaultBrushSize shows.
     */
    float maxBrushSize, defaultBrushSize, minBrushSize;
    /**
     * Non-null only while the save progress dialog is up; null means none is showing.
     */
    ProgressDialog progressDialog;

    // closes the save progress dialog if it is showing
    static void dismissProgressDialog(DrawingActivity activity) {
        // Setting the field back to null lets the next save in onClick build a fresh dialog
        // instead of skipping creation.
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.DRAWING_LAYOUT);
        drawingView = (DrawingView) findViewById(ViewIds.DRAWING_VIEW);
        LinearLayout paintLayout = (LinearLayout) findViewById(ViewIds.PAINT_TOOLS_LAYOUT);
        // The first child of the paint row is taken as the starting paint, so that child must be
        // an ImageButton or the cast throws.
        currPaint = (ImageButton) paintLayout.getChildAt(0);
        currPaint.setImageDrawable(getResources().getDrawable(DrawableIds.BRUSH_SELECTED_DRAWABLE));
        maxBrushSize = getResources().getInteger(AnimationResourceIds.thirdId);
        defaultBrushSize = getResources().getInteger(AnimationResourceIds.secondId);
        minBrushSize = getResources().getInteger(AnimationResourceIds.firstId);
        drawBtn = (ImageButton) findViewById(ViewIds.BRUSH_SIZE_BUTTON);
        drawBtn.setOnClickListener(this);
        // The stroke starts at the default size; the smaller and larger sizes are only kept in
        // fields here.
        drawingView.setStrokeWidthDp(defaultBrushSize);
        eraseBtn = (ImageButton) findViewById(ViewIds.ERASER_SIZE_BUTTON);
        eraseBtn.setOnClickListener(this);
        newBtn = (ImageButton) findViewById(ViewIds.NEW_DRAWING_BUTTON);
        newBtn.setOnClickListener(this);
        saveBtn = (ImageButton) findViewById(ViewIds.SAVE_BUTTON);
        saveBtn.setOnClickListener(this);
    }

    // user clicked paint
    public void paintClicked(View view) {
        // use chosen color
        if (view != currPaint) {
            // Picking a color leaves eraser mode and re-applies the stored stroke width through
            // setStrokeWidthDp.
            drawingView.setErasing(false);
            drawingView.setStrokeWidthDp(drawingView.getStrokeWidthValue());
            ImageButton imgView = (ImageButton) view;
            // The color comes from the button's tag string, so every paint button needs a tag; a
            // missing tag makes getTag() return null and toString() throw.
            String color = view.getTag().toString();
            drawingView.setColor(color);
            // Order matters: the new button is marked, the old one unmarked, and only then is
            // currPaint moved; moving it first would unmark the button just chosen.
            imgView.setImageDrawable(getResources().getDrawable(DrawableIds.BRUSH_SELECTED_DRAWABLE));
            currPaint.setImageDrawable(getResources().getDrawable(DrawableIds.BRUSH_DEFAULT_DRAWABLE));
            currPaint = (ImageButton) view;
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch matches one of the four tool button ids; a click on any other view does
        // nothing.
        if (view.getId() == ViewIds.BRUSH_SIZE_BUTTON) {
            // Brush and eraser dialogs share one layout with three size buttons; only the
            // listeners differ, and each gets the activity and the dialog.
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setTitle("Brush size:");
            brushDialog.setContentView(LayoutIds.DRAWING_SIZE_DIALOG_LAYOUT);
            ImageButton firstButton = (ImageButton) brushDialog.findViewById(ViewIds.SIZE_OPTION_FIRST_BUTTON);
            firstButton.setOnClickListener(new DrawingToolOneClickListener(this, brushDialog));
            ImageButton secondButton = (ImageButton) brushDialog.findViewById(ViewIds.SIZE_OPTION_SECOND_BUTTON);
            secondButton.setOnClickListener(new DrawingToolTwoClickListener(this, brushDialog));
            ImageButton thirdButton = (ImageButton) brushDialog.findViewById(ViewIds.SIZE_OPTION_THIRD_BUTTON);
            thirdButton.setOnClickListener(new DrawingToolThreeClickListener(this, brushDialog));
            brushDialog.show();
        } else if (view.getId() == ViewIds.ERASER_SIZE_BUTTON) {
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setTitle("Eraser size:");
            brushDialog.setContentView(LayoutIds.DRAWING_SIZE_DIALOG_LAYOUT);
            ImageButton smallButton = (ImageButton) brushDialog.findViewById(ViewIds.SIZE_OPTION_FIRST_BUTTON);
            smallButton.setOnClickListener(new DrawingShowFirstClickListener(this, brushDialog));
            ImageButton mediumButton = (ImageButton) brushDialog.findViewById(ViewIds.SIZE_OPTION_SECOND_BUTTON);
            mediumButton.setOnClickListener(new DrawingShowSecondClickListener(this, brushDialog));
            ImageButton largeButton = (ImageButton) brushDialog.findViewById(ViewIds.SIZE_OPTION_THIRD_BUTTON);
            largeButton.setOnClickListener(new DrawingShowThirdClickListener(this, brushDialog));
            brushDialog.show();
        } else if (view.getId() == ViewIds.NEW_DRAWING_BUTTON) {
            // new button
            AlertDialog.Builder newDialog = new AlertDialog.Builder(this);
            newDialog.setTitle("New drawing");
            newDialog.setMessage("Start new drawing (you will lose the current drawing)?");
            // Only "Yes" leads to DrawingClearConfirmListener; "Cancel" gets its own listener.
            newDialog.setPositiveButton("Yes", new DrawingClearConfirmListener(this));
            newDialog.setNegativeButton("Cancel", new DrawingCancelListener(this));
            newDialog.show();
        } else if (view.getId() == ViewIds.SAVE_BUTTON) {
            // The guard keeps a single progress dialog, but the save task below is started on
            // every tap, even when a dialog is already showing.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(StringIds.SAVING_DRAWING_MESSAGE));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            // save drawing
            new ShareDrawingTask(this, (byte) 0).execute(new Void[0]);
        }
    }

}
