/*
 * Completion listener installed by AudioPlayer's constructor. When the clip ends it stops the
 * progress poller first, then tells the PlayerCallback; it skips the callback when none was given.
 */
package com.oblezo.android.pico.contentsharing;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;
    final PlayerCallback callback;

    PlaybackCompletionListener(final AudioPlayer newPlayer, final PlayerCallback playerCallback) {
        audioPlayer = newPlayer;
        callback = playerCallback;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        if (audioPlayer.progressPoller != null) {
            audioPlayer.progressPoller.requestStop();
        }

        if (callback != null) {
            callback.onPlaybackComplete();
        }
    }
}
