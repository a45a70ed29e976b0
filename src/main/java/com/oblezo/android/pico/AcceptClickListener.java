/*
 * Handles a tap on the plain accept button of the incoming-call screen. It stops the ringtone,
 * records whether video can be offered, and then answers the call.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.media.VideoEngine.VideoStateByUser;

final class AcceptClickListener implements View.OnClickListener {
    final IncomingCallActivity activity;

    AcceptClickListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RingtoneController.stopMediaPlayer();
        RingtoneController.stopRinging(false);
        // If the SDP offer has no video, video stays unavailable. If it has video, video is
        // available but starts switched off until the user turns it on.
        if (!IncomingCallActivity.videoInSdp) {
            VideoBaseActivity.videoStateByUser = VideoStateByUser.OPTION_DISABLED;
        } else {
            VideoBaseActivity.videoStateByUser = VideoStateByUser.OPTION_ENABLED_USER_DISABLED;
        }
        this.activity.acceptCall();
    }
}
