/*
 * Toggles playback of the audio preview and swaps the button icon to match.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.widget.ImageView;

import com.oblezo.android.pico.DrawableIds;

final class PlayPauseClickListener implements View.OnClickListener {
    final MediaLoadTask task;
    final ImageView button;

    PlayPauseClickListener(MediaLoadTask task, ImageView imageView) {
        this.task = task;
        this.button = imageView;
    }

    @Override
    public final void onClick(View view) {
        // Clicks that arrive before the player exists do nothing.
        if (this.task.activity.mediaPlayer != null) {
            // The icon is chosen from the state before play() is called: the play icon while
            // playing, the pause icon while paused.
            if (this.task.activity.mediaPlayer.isPlaying()) {
                this.button.setImageResource(DrawableIds.playIcon);
            } else {
                this.button.setImageResource(DrawableIds.pauseIcon);
            }
            this.task.activity.mediaPlayer.play();
        }
    }
}
