/*
 * Receives the result of the FFmpeg thumbnail extraction that VideoCodecTask starts. On success it
 * turns the output file into a media Uri and resizes it with the video's rotation. It stores the
 * result on the owner and always reports the owner's thumbnailUri to its listener.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.Context;
import android.net.Uri;

import com.oblezo.log.AppLogger;

import java.io.File;

final class ThumbnailFfmpegCallback implements org.ffmpeg.android.ShellUtils.ShellCallback {
    final VideoCodecTask owner;
    final Context context;
    final String outputPath;
    final int rotation;

    ThumbnailFfmpegCallback(VideoCodecTask owner, String outputPath, Context context, int rotation) {
        this.owner = owner;
        this.outputPath = outputPath;
        this.context = context;
        this.rotation = rotation;
    }

    @Override
    public final void processComplete(final int err) {
        // A zero exit code alone is not trusted; the output file must also exist before a
        // thumbnail is built.
        if (err == 0) {
            File file = new File(outputPath);
            if (file.exists()) {
                AppLogger.debug(owner.logTag, "FFmpeg Success Thumnail");
                Uri intMovieId = ContentSharingUtils.toMediaUri(context, outputPath, ContentType.IMAGE);
                AppLogger.debug(owner.logTag, "resizeImageUri");
                owner.thumbnailUri = ContentSharingUtils.resizeImage(context, intMovieId, false, true, rotation);
                AppLogger.debug(owner.logTag, "finish()");
            } else {
                AppLogger.debug(owner.logTag, "Compilation error. FFmpeg failed, no file");
            }
        } else {
            AppLogger.debug(owner.logTag, "Compilation error. FFmpeg failed");
        }

        // This runs on every outcome. On failure the listener receives the owner's thumbnailUri as
        // createThumbnail left it, which is null.
        if (owner.listener != null) {
            owner.listener.onUriReady(owner.thumbnailUri);
        }

    }

    @Override
    public final void shellOut(final String m) {
        AppLogger.debug(owner.logTag, " MIX> " + m);
    }
}
