package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Retry rebuilds the calling views in place, without restarting the activity.
 */
final class CallingRetryClickListener implements DialogInterface.OnClickListener {
    final CallingActivity activity;

    CallingRetryClickListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.initViews();
    }
}
