/*
 * Seek-bar listener for AudioPlayer. Every progress change, whether from the user or from code,
 * goes to the callback, but the player seeks only once, to the last value, when the finger lifts.
 */
package com.oblezo.android.pico.contentsharing;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final AudioPlayer audioPlayer;
    int lastProgress;

    SeekListener(final AudioPlayer newPlayer) {
        audioPlayer = newPlayer;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        lastProgress = progress;
        audioPlayer.callback.onSeek(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The value is in milliseconds because bindSeekBar sets the bar's max to the clip
            // duration.
            audioPlayer.player.seekTo(lastProgress);
        } catch (Throwable e) {

        }
    }

}
