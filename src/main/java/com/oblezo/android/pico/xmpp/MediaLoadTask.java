/*
 * Sets up the audio preview on the attaching screen. The background step copies the attachment
 * into the media store as audio and stores the result in cropUri. The UI step closes the screen
 * when there is no attachment URI. Otherwise it wires the play button, elapsed time and seek bar
 * to a new AudioPlayer. AudioPlaybackListener and PlayPauseClickListener reach the activity
 * through this task.
 */
package com.oblezo.android.pico.xmpp;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.AudioPlayer;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;

final class MediaLoadTask extends AsyncTask {
    final XmppAttachingActivity activity;

    private MediaLoadTask(XmppAttachingActivity activity) {
        this.activity = activity;
    }

    MediaLoadTask(XmppAttachingActivity activity, byte b) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // This runs even when attachmentUri is null; that case is dealt with afterwards, in
        // onPostExecute.
        this.activity.cropUri = ContentSharingUtils.copyToMediaStore(this.activity, this.activity.attachmentUri, ContentType.AUDIO);
        return (Void) null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Void voidR = (Void) obj;
        if (this.activity.attachmentUri == null) {
            this.activity.finish();
            return;
        }
        super.onPostExecute(voidR);
        ImageView imageView = (ImageView) this.activity.findViewById(ViewIds.playButton);
        imageView.setOnClickListener(new PlayPauseClickListener(this, imageView));
        TextView textView = (TextView) this.activity.findViewById(ViewIds.elapsedTimeText);
        textView.setText(ContentSharingUtils.formatDuration(0));
        SeekBar seekBar = (SeekBar) this.activity.findViewById(ViewIds.progressBar);
        AudioPlaybackListener listener = new AudioPlaybackListener(this, seekBar, textView);
        // The player plays the original attachmentUri, not the copy in cropUri.
        this.activity.mediaPlayer = new AudioPlayer(this.activity, this.activity.attachmentUri, 1L, listener);
        this.activity.mediaPlayer.bindSeekBar(seekBar);
        // The button starts with the play icon; PlayPauseClickListener swaps the icon on each
        // click.
        imageView.setImageResource(DrawableIds.playIcon);
    }
}
