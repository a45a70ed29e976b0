/*
 * Completion listener that AudioPlayer.setPlayer attaches to a supplied MediaPlayer; when playback
 * ends it only stops the progress poller and notifies no callback.
 */
package com.oblezo.android.pico.contentsharing;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;

    AudioCompletionListener(final AudioPlayer newPlayer) {
        audioPlayer = newPlayer;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        if (audioPlayer.progressPoller != null) {
            audioPlayer.progressPoller.requestStop();
        }
    }
}
