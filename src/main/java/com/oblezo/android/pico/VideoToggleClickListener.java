/*
 * Flips the shared user video state between enabled and disabled on each click and always
 * refreshes the video UI afterwards.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.media.VideoEngine;

final class VideoToggleClickListener implements View.OnClickListener {
    final VideoBaseActivity activity;

    VideoToggleClickListener(VideoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any state other than user-enabled switches to enabled. Leaving the enabled state
        // refreshes the call list, while entering it refreshes the buttons, the feature buttons
        // and the call check.
        if (VideoBaseActivity.videoStateByUser == VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_ENABLED) {
            VideoBaseActivity.videoStateByUser = VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_DISABLED;
            this.activity.updateCallList();
        } else {
            VideoBaseActivity.videoStateByUser = VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_ENABLED;
            this.activity.updateButtonsState();
            this.activity.updateFeatureButtons();
            this.activity.isVeCallEnabled();
        }
        VideoBaseActivity.updateVideoUi(this.activity);
    }
}
