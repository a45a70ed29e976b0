/*
 * Receives AudioPlayer events: clip completion, seek-bar moves, and poller ticks about every 100
 * ms.
 */
package com.oblezo.android.pico.contentsharing;

import android.media.MediaPlayer;

public interface PlayerCallback {

    void onPlaybackComplete();

    void onSeek(int progress);

    void onPlayerChanged(MediaPlayer mediaPlayer);
}
