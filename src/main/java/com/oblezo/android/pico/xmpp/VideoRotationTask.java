/*
 * Produces a rotated video and its thumbnail for the attaching screen. onPreExecute installs a
 * VideoRotationCallback as the sharer's listener and shows progress. The background step reads the
 * rotation from the video's metadata. It then asks the sharer for a thumbnail and a transcoded
 * copy at new output paths. The callback later hides progress and either drives the player or
 * closes the screen.
 */
package com.oblezo.android.pico.xmpp;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.log.AppLogger;

import java.io.File;

final class VideoRotationTask extends AsyncTask {
    final XmppAttachingActivity activity;

    private VideoRotationTask(XmppAttachingActivity activity) {
        this.activity = activity;
    }

    VideoRotationTask(XmppAttachingActivity activity, byte b) {
        this(activity);
    }

    private Void rotateVideo() {
        String createNewFilePath = ContentSharingUtils.getOutputPath(this.activity, ContentType.VIDEO);
        String createNewFilePath2 = ContentSharingUtils.getOutputPath(this.activity, ContentType.IMAGE);
        // attachmentText gets the name of the new video file, not the name of the source.
        this.activity.attachmentText = new File(createNewFilePath).getName();
        AppLogger.debug("VVV", "originalUri.getPath() " + this.activity.attachmentUri.getPath());
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // The metadata retriever needs a file path, so the content URI is resolved to one first.
        String realPath = ContentSharingUtils.getRealPath(this.activity, this.activity.attachmentUri, this.activity.attachmentType);
        mediaMetadataRetriever.setDataSource(realPath);
        // The rotation comes in degrees.
        String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Log.e("Rotation", String.valueOf(extractMetadata));
        // 90 is used when extractMetadata returns no value or a non-number, because parseInt
        // throws in both cases.
        int rotation = 90;
        try {
            rotation = Integer.parseInt(extractMetadata);
        } catch (Exception e) {
            // keeps the default rotation
        }
        // The thumbnail goes to the image output path and uses the same rotation as the transcode.
        this.activity.sharer.createThumbnail(realPath, createNewFilePath2, rotation);
        // The real path is resolved again here, from the same inputs as realPath.
        this.activity.sharer.transcode(ContentSharingUtils.getRealPath(this.activity, this.activity.attachmentUri, this.activity.attachmentType), createNewFilePath, rotation);
        return (Void) null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return rotateVideo();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        VideoRotationCallback callback = new VideoRotationCallback(this);
        // The listener is set here, before the background step calls the sharer.
        this.activity.sharer.listener = callback;
        this.activity.showProgress();
    }
}
