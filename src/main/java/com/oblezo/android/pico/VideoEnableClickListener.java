/*
 * Sets the shared static user video state to enabled when clicked. It then refreshes the current
 * phone session so the session picks up the new state.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.media.VideoEngine;

final class VideoEnableClickListener implements View.OnClickListener {
    final VideoBaseActivity activity;

    VideoEnableClickListener(VideoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoEngine.VideoStateByUser videoStateByUser = VideoEngine.VideoStateByUser.OPTION_ENABLED_USER_ENABLED;
        VideoBaseActivity.videoStateByUser = videoStateByUser;
        PhoneCommands.refreshSession(PhoneCommands.getCurrentSession());
    }
}
