/*
 * Connects a video preview to the attaching screen: once the VideoView's MediaPlayer is prepared,
 * it is placed in the screen's AudioPlayer along with a MediaSeekCallback and the seek bar, so the
 * controls act on that player.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Hands the prepared player of a video preview to the attaching screen's controls.
 */
final class XmppAttachingMediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final XmppAttachingActivity activity;
    final SeekBar seekBar;
    final TextView timeView;

    XmppAttachingMediaPreparedListener(XmppAttachingActivity activity, SeekBar seekBar, TextView timeView) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.timeView = timeView;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // Runs only after preparation, so the AudioPlayer never gets a player that is not ready.
        activity.mediaPlayer.setPlayer(player);
        // The callback gets the same seek bar and time view that are bound on the next line.
        activity.mediaPlayer.setCallback(new MediaSeekCallback(this, seekBar, timeView));
        activity.mediaPlayer.bindSeekBar(seekBar);
    }
}
