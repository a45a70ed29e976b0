/*
 * Rebuilds the video activity's views through initViews on every click, whichever view was
 * clicked.
 */
package com.oblezo.android.pico;

import android.view.View;

final class VideoRefreshClickListener implements View.OnClickListener {
    final VideoBaseActivity activity;

    VideoRefreshClickListener(VideoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.initViews();
    }
}
