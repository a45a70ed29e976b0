/*
 * Answers the incoming call with video on, by marking video as enabled by the user before calling
 * acceptCall. Unlike the plain accept listener, it does not stop the ringtone itself.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.media.VideoEngine.VideoStateByUser;

final class AcceptWithVideoClickListener implements View.OnClickListener {
    final IncomingCallActivity activity;

    AcceptWithVideoClickListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VideoBaseActivity.videoStateByUser = VideoStateByUser.OPTION_ENABLED_USER_ENABLED;
        this.activity.acceptCall();
    }
}
