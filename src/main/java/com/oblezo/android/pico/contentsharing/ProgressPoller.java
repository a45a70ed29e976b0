/*
 * Background loop that hands the AudioPlayer's MediaPlayer to the callback about every 100 ms
 * until requestStop is called.
 */
package com.oblezo.android.pico.contentsharing;

import java.util.concurrent.atomic.AtomicBoolean;

final class ProgressPoller implements Runnable {

    final AudioPlayer audioPlayer;
    private AtomicBoolean stopped;

    ProgressPoller(final AudioPlayer newPlayer) {
        audioPlayer = newPlayer;
        stopped = new AtomicBoolean(false);
    }

    public final void requestStop() {
        stopped.set(true);
    }

    @Override
    public final void run() {
        // The AtomicBoolean makes a stop requested from another thread visible here. The loop
        // exits after at most one more sleep, and interrupts are ignored.
        while (!stopped.get()) {
            audioPlayer.callback.onPlayerChanged(audioPlayer.player);

            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) { }
        }
    }
}
