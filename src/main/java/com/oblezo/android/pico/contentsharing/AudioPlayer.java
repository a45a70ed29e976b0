/*
 * Wraps one MediaPlayer that plays an audio attachment tied to a message id, and reports to a
 * PlayerCallback. Each call to play toggles between start and pause and replaces the
 * ProgressPoller thread, which calls the callback about every 100 ms. A completion listener stops
 * that poller when the clip ends. A bound SeekBar counts in milliseconds and seeks through
 * SeekListener. Most methods catch every Throwable, so a missing or released player fails
 * silently.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;

public final class AudioPlayer {

    private long sourceId;
    MediaPlayer player;
    ProgressPoller progressPoller;
    PlayerCallback callback;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(this);

    public AudioPlayer() {

    }

    /**
     * Prepares synchronously on the calling thread. If setDataSource or prepare throws
     * IOException, the error is only logged and the player stays unprepared.
     */
    public AudioPlayer(final Context context, final Uri uri, final long messageId, final PlayerCallback playerCallback) {
        callback = playerCallback;
        sourceId = messageId;
        player = new MediaPlayer();

        try {
            player.setDataSource(context, uri);
            player.prepare();
            player.setOnCompletionListener(new PlaybackCompletionListener(this, playerCallback));
        } catch (IOException e) {
            Log.e("CSAudioPlayer", "prepare() failed");
        }
    }

    public final long getSourceId() {
        return sourceId;
    }

    public final void setPlayer(final MediaPlayer newPlayer) {
        player = newPlayer;
        newPlayer.setOnCompletionListener(new AudioCompletionListener(this));
    }

    public final void bindSeekBar(final SeekBar bar) {
        try {
            // getDuration is in milliseconds, so a 30-second clip gives a max of 30000 and each
            // progress step is one millisecond.
            bar.setMax(player.getDuration());
            bar.setProgress(0);
            bar.setOnSeekBarChangeListener(seekListener);
        } catch (Throwable e) {

        }
    }

    public final void setCallback(final PlayerCallback playerCallback) {
        callback = playerCallback;
    }

    public final void play() {
        try {
            if (isPlaying()) {
                player.pause();
            } else {
                player.start();
            }

            if (progressPoller != null) {
                progressPoller.requestStop();
            }

            // Runs after both start and pause, so a paused player keeps being polled until stop or
            // completion.
            progressPoller = new ProgressPoller(this);
            new Thread(progressPoller).start();
        } catch (Throwable e) {

        }
    }

    public final void stop() {
        try {
            if (progressPoller != null) {
                progressPoller.requestStop();
            }

            // -1 makes getSourceId stop matching the message this player was created for.
            sourceId = -1;
            player.stop();
            player.release();
            player.setOnCompletionListener(null);
        } catch (Throwable e) {

        }
    }

    public final boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (Throwable e) {

        }

        return false;
    }

    public final boolean hasPlayer() {
        return player != null;
    }

    // Moves the playback position to 50 ms.
    public final void seekToHalf() {
        player.seekTo(50);
    }
}
