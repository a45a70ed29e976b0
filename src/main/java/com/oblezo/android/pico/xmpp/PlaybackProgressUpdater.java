/*
 * Copies the player's current position into the callback's seek bar and elapsed-time text when run
 * on the handler.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaPlayer;

import com.oblezo.android.pico.contentsharing.ContentSharingUtils;

final class PlaybackProgressUpdater implements Runnable {
    final MediaSeekCallback listener;
    final MediaPlayer player;

    PlaybackProgressUpdater(MediaSeekCallback listener, MediaPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            int position = player.getCurrentPosition();
            // The seek bar takes milliseconds, while the text shows whole seconds.
            listener.seekBar.setProgress(position);
            String text = ContentSharingUtils.formatDuration(position / 1000);
            listener.timeView.setText(text);
        } catch (Throwable th) {
        }
    }
}
