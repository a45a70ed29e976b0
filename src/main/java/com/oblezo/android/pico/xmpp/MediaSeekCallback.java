/*
 * Relays player events to a seek bar and elapsed-time text for the owner's activity. Progress
 * updates move onto the activity's mainHandler through PlaybackProgressUpdater.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.PlayerCallback;

final class MediaSeekCallback implements PlayerCallback {
    final XmppAttachingMediaPreparedListener owner;
    final SeekBar seekBar;
    final TextView timeView;

    MediaSeekCallback(XmppAttachingMediaPreparedListener owner, SeekBar seekBar, TextView timeView) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.timeView = timeView;
    }

    @Override
    public final void onPlaybackComplete() {
    }

    /**
     * position is in milliseconds; integer division keeps whole seconds, so 4999 gives 4.
     */
    @Override
    public final void onSeek(int position) {
        String text = ContentSharingUtils.formatDuration(position / 1000);
        timeView.setText(text);
    }

    /**
     * This only schedules the update. The position is read later, when the runnable runs.
     */
    @Override
    public final void onPlayerChanged(MediaPlayer mediaPlayer) {
        owner.activity.mainHandler.post(new PlaybackProgressUpdater(this, mediaPlayer));
    }
}
