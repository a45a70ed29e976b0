/*
 * Toggles playback of the activity's media session. The icon is chosen from the state before
 * play() is called: a playing session gets the play icon, a paused one the pause icon. The adapter
 * then gets the isPlaying() value read after the call. With no session, a click does nothing.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.widget.ImageView;

import com.oblezo.android.pico.DrawableIds;

class PlayToggleListener implements View.OnClickListener {
    final XMPPConversationActivity activity;
    final ImageView icon;
    PlayToggleListener(XMPPConversationActivity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaSession!=null) {
            if (activity.mediaSession.isPlaying()) {
                icon.setImageResource(DrawableIds.playIcon);
            } else {
                icon.setImageResource(DrawableIds.pauseIcon);
            }
            activity.mediaSession.play();
            activity.messageAdapter.setActiveMessage(activity.currentMediaId, activity.mediaSession.isPlaying());
        }

    }
}
