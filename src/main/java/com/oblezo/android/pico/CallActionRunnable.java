/*
 * Applies a remote response to the incoming-call screen in the same way as the local buttons.
 * ACCEPT and ACCEPT_WITH_VIDEO set the video state and then accept. REJECT flags the call as
 * rejected and refreshes the screen.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.VideoEngine.VideoStateByUser;
import com.oblezo.android.pico.remotesip.RemoteResponseType;

final class CallActionRunnable implements Runnable {
    final RemoteResponseType action;
    final CallActionListener listener;

    CallActionRunnable(CallActionListener listener, RemoteResponseType action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case ACCEPT:
                // Same rule as the plain accept button: video is offered only when the SDP carried
                // it, and then it starts switched off.
                if (!IncomingCallActivity.videoInSdp) {
                    VideoBaseActivity.videoStateByUser = VideoStateByUser.OPTION_DISABLED;
                } else {
                    VideoBaseActivity.videoStateByUser = VideoStateByUser.OPTION_ENABLED_USER_DISABLED;
                }
                listener.activity.acceptCall();
                return;
            case REJECT:
                // Same steps as a local reject tap, except that no location status is applied
                // here.
                PhApp.rejectIncomingCall = true;
                this.listener.activity.updateCallList();
                this.listener.activity.showWhenLocked();
                return;
            case ACCEPT_WITH_VIDEO:
                VideoBaseActivity.videoStateByUser = VideoStateByUser.OPTION_ENABLED_USER_ENABLED;
                listener.activity.acceptCall();
                return;
            // Any other response type is ignored.
            default:
                return;
        }
    }
}
