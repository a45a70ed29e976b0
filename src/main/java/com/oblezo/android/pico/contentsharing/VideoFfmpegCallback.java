/*
 * Receives the result of the FFmpeg transcode that VideoCodecTask starts. It picks the transcoded
 * file, or falls back to the original input, and stores its media Uri on the owner. When the owner
 * has a message id, it records and shares the video and notifies the session. It then releases the
 * owner in every case.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.Context;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.log.AppLogger;

import java.io.File;

final class VideoFfmpegCallback implements org.ffmpeg.android.ShellUtils.ShellCallback {
    final VideoCodecTask owner;
    final Context context;
    final long startTime;
    final String inputPath;
    final String outputPath;

    VideoFfmpegCallback(VideoCodecTask owner, long startTime, String inputPath,
                        String outputPath, Context context) {
        this.owner = owner;
        this.startTime = startTime;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.context = context;
    }

    @Override
    public final void processComplete(final int err) {
        // Both failure paths fall back to inputPath, so the untranscoded original is still used
        // rather than nothing.
        String transcodedUri = null;
        if (err == 0) {
            File file = new File(outputPath);
            if (file.exists()) {
                AppLogger.debug(owner.logTag, "FFmpeg Success Video");
                transcodedUri = outputPath;
            } else {
                AppLogger.debug(owner.logTag, "Compilation error. FFmpeg failed, no file");
                transcodedUri = inputPath;
            }
        } else {
            AppLogger.debug(owner.logTag, "Compilation error. FFmpeg failed");
            transcodedUri = inputPath;
        }

        owner.videoUri = ContentSharingUtils.toMediaUri(context, transcodedUri, ContentType.VIDEO);
        // transcode resets messageId to -1, so recording, sharing and notifying happen only if a
        // real id was assigned to the owner. Otherwise only videoUri is set.
        if (owner.messageId != -1L) {
            AttachedMessageTable.getInstance().setUri(owner.messageId, owner.videoUri);
            ContentSharingUtils.storeMediaInfo(context, ContentType.VIDEO, owner.messageId, owner.videoUri);
            // The path videoUri was built from is passed, including the input fallback.
            ContentSharingManager.getInstance().shareFile(transcodedUri, owner.sessionId, owner.encrypted, owner.title, owner.messageId, ContentType.VIDEO);
            XmppAdapter.getInstance().getMessageStore().notifyListeners(owner.sessionId, true);
        }
        // Removing the owner from the instance list makes isMessagePending return false for its
        // message id from now on.
        owner.release();
    }

    @Override
    public final void shellOut(final String m) {
        // Elapsed time is truncated to whole seconds, for example 2500 ms logs as 2.
        long time = System.currentTimeMillis() - startTime;
        AppLogger.debug("CodecVideoUtils", (time / 1000) + ", SEC, Message Id: " + owner.messageId + ", MIX> " + m);
    }
}
