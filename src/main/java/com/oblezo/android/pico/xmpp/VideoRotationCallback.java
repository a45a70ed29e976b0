/*
 * Handles the end of the video processing started by VideoRotationTask, hiding the progress
 * indicator whatever the outcome.
 */
package com.oblezo.android.pico.xmpp;

import android.net.Uri;

import com.oblezo.android.pico.contentsharing.OnUriReadyListener;

final class VideoRotationCallback implements OnUriReadyListener {
    final VideoRotationTask task;

    VideoRotationCallback(VideoRotationTask task) {
        this.task = task;
    }

    @Override
    public final void onUriReady(Uri uri) {
        this.task.activity.hideProgress();
        // A null URI means no output was produced, so the screen closes instead of the player
        // being used.
        if (uri != null) {
            this.task.activity.mediaPlayer.play();
            this.task.activity.mediaPlayer.play();
            this.task.activity.mediaPlayer.seekToHalf();
            return;
        }
        this.task.activity.finish();
    }
}
