/*
 * Starts the attaching screen's player on touch. The shared loading flag makes further touches
 * wait until TouchDebounceReset clears it.
 */
package com.oblezo.android.pico.xmpp;

import android.view.MotionEvent;
import android.view.View;

final class PlayButtonTouchListener implements View.OnTouchListener {
    final XmppAttachingActivity activity;

    PlayButtonTouchListener(XmppAttachingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Without a player, the touch is left unconsumed for other handlers.
        if (!this.activity.mediaPlayer.hasPlayer()) {
            return false;
        }

        // Touches arriving within 100 ms of the previous one are ignored
        if (!this.activity.loading) {
            this.activity.loading = true;
            this.activity.mediaPlayer.isPlaying();

            this.activity.mediaPlayer.play();

            this.activity.mainHandler.postDelayed(new TouchDebounceReset(this), 100L);
        }

        // Touches are consumed even when ignored, so they never reach a click listener.
        return true;
    }
}
