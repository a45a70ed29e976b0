/*
 * Clears the activity's loading flag, so the play button accepts touches again after the delay set
 * by PlayButtonTouchListener.
 */
package com.oblezo.android.pico.xmpp;

final class TouchDebounceReset implements Runnable {
    final PlayButtonTouchListener listener;

    TouchDebounceReset(PlayButtonTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.activity.loading = false;
    }
}
