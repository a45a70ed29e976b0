/*
 * Updates the video activity's feature buttons and then calls isVeCallEnabled on it, in that
 * order.
 */
package com.oblezo.android.pico;

final class VideoRefreshRunnable implements Runnable {
    final VideoBaseActivity activity;

    VideoRefreshRunnable(VideoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.updateFeatureButtons();
        this.activity.isVeCallEnabled();
    }
}
