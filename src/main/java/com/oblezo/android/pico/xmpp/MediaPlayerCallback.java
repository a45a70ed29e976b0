/*
 * Connects player events to one audio row's seek bar, time label and play icon. On completion it
 * resets the icon to play and marks the current media message as not playing. On seek it shows the
 * new position, and on a player change it posts a PlaybackProgressRunnable so the views update on
 * the main handler.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.PlayerCallback;

class MediaPlayerCallback implements PlayerCallback {
    final XMPPConversationActivity activity;
    final SeekBar seekBar;
    final TextView timeView;
    final ImageView icon;

    MediaPlayerCallback(XMPPConversationActivity activity, SeekBar seekBar, TextView timeView, ImageView icon) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.timeView = timeView;
        this.icon = icon;
    }

    @Override
    public void onPlaybackComplete() {
        icon.setImageResource(DrawableIds.playIcon);
        activity.messageAdapter.setActiveMessage(activity.currentMediaId, false);
    }

    @Override
    public void onSeek(int progress) {
        // Integer division turns progress into whole seconds; for example, 65400 becomes 65 and
        // the fraction is dropped.
        String dur = ContentSharingUtils.formatDuration(progress / 1000);
        timeView.setText(dur);
    }

    @Override
    public void onPlayerChanged(MediaPlayer player) {
        activity.mainHandler.post(new PlaybackProgressRunnable(this, player));
    }
}
