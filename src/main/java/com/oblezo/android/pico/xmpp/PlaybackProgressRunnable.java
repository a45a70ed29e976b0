/*
 * Reads the player's current position once and writes it to the seek bar and, as whole seconds, to
 * the time label. Any Throwable is swallowed, such as the IllegalStateException a released
 * MediaPlayer throws, so that update is simply skipped.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaPlayer;

import com.oblezo.android.pico.contentsharing.ContentSharingUtils;

class PlaybackProgressRunnable implements Runnable {
    final MediaPlayerCallback owner;
    final MediaPlayer player;

    PlaybackProgressRunnable(MediaPlayerCallback owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            final int playerPosition = player.getCurrentPosition();
            owner.seekBar.setProgress(playerPosition);
            String dur = ContentSharingUtils.formatDuration(playerPosition / 1000);
            owner.timeView.setText(dur);
        } catch (Throwable e) {
            //nop
        }

    }
}
