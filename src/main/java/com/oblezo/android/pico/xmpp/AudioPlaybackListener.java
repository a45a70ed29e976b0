/*
 * Relays audio player events to the attaching screen's seek bar and elapsed-time text. Progress
 * updates are posted to the activity's mainHandler.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.PlayerCallback;

final class AudioPlaybackListener implements PlayerCallback {
    final MediaLoadTask task;
    final SeekBar seekBar;
    final TextView timeView;

    AudioPlaybackListener(MediaLoadTask task, SeekBar seekBar, TextView timeView) {
        this.task = task;
        this.seekBar = seekBar;
        this.timeView = timeView;
    }

    @Override
    public final void onPlaybackComplete() {
    }

    /**
     * position is in milliseconds and is cut to whole seconds before formatting; for example,
     * 75500 becomes 75.
     */
    @Override
    public final void onSeek(int position) {
        String text = ContentSharingUtils.formatDuration(position / 1000);
        timeView.setText(text);
    }

    /**
     * The view update is not done inside this callback. It runs later, through a
     * ClipProgressUpdater posted to mainHandler.
     */
    @Override
    public final void onPlayerChanged(MediaPlayer mediaPlayer) {
        this.task.activity.mainHandler.post(new ClipProgressUpdater(this, mediaPlayer));
    }
}
