/*
 * Resets the video codec choice on click by saving null to the codec list. It then reloads the
 * available codecs into the activity's field and adapter, so the list shows the reset state.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.media.VideoCodecList;

final class VideoCodecResetListener implements View.OnClickListener {
    final VideoSettingsActivity activity;

    VideoCodecResetListener(VideoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoCodecList.getInstance().saveCodecs(null);
        this.activity.codecs = VideoCodecList.getInstance().getAvailableCodecs();
        this.activity.codecAdapter.setCodecs(this.activity.codecs);
    }
}
