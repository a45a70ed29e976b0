/*
 * Default completion listener from playMediaFile; it clears RingtoneController's media-playing
 * flag when a player finishes.
 */
package com.oblezo.android.infra;

import android.media.MediaPlayer;

final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer player) {
        RingtoneController.mediaPlaying = false;
    }
}
