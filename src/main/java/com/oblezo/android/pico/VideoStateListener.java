/*
 * Turns visibility change events into UI work by posting a VideoStateRunnable with the flag to the
 * activity's handler, so nothing is done in the callback itself.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.VisibilityListener;

final class VideoStateListener implements VisibilityListener {
    final VideoBaseActivity activity;

    VideoStateListener(VideoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        this.activity.handler.post(new VideoStateRunnable(this, visible));
    }
}
