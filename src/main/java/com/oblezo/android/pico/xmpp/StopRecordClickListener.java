/*
 * Hides the stop button and cancels the activity's record timer. It neither calls stopRecording
 * nor resets the voice button icon.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

class StopRecordClickListener implements View.OnClickListener {
    final XMPPConversationActivity activity;

    StopRecordClickListener(XMPPConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopButton.setVisibility(View.GONE);
        activity.cancelRecordTimer();
    }
}
