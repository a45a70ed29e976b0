/*
 * Applies a visibility event on the handler's thread. It maps the flag to the shared user video
 * state, enabled or disabled, and then refreshes the video activity's UI.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.VideoEngine;

final class VideoStateRunnable implements Runnable {
    final VideoStateListener listener;
    final boolean enabled;

    VideoStateRunnable(VideoStateListener listener, boolean enabled) {
        this.listener = listener;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // Whatever the flag is, the activity is made video-visible afterwards; only the stored
        // user state differs.
        if (this.enabled) {
            VideoBaseActivity.videoStateByUser = VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_ENABLED;
        } else {
            VideoBaseActivity.videoStateByUser = VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_DISABLED;
        }
        this.listener.activity.setVideoVisible(true);
        this.listener.activity.getScreenType();
        VideoBaseActivity.updateVideoUi(this.listener.activity);
    }
}
