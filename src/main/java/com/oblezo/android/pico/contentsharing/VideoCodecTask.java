package com.oblezo.android.pico.contentsharing;

import android.content.Context;
import android.net.Uri;

import com.oblezo.android.infra.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used for transcoding videos and creating video thumbnails.
 * The listener gets the uri of the created thumbnail after it's ready.
 */
public final class VideoCodecTask {

    /**
     * Used as the log tag by both ffmpeg callbacks; the string differs from the class name.
     */
    public final String logTag = "CodecVideoUtils";

    public long messageId = -1;
    public Uri videoUri;
    public String sessionId;
    public boolean encrypted;
    public String title;
    // this parameters we obtain always
    public Uri thumbnailUri;

    public OnUriReadyListener listener;
    /**
     * Every constructed task is registered here until release() runs, so isMessagePending can see
     * in-flight transcodes.
     */
    public static List<VideoCodecTask> instances = new ArrayList<VideoCodecTask>();

    public VideoCodecTask() {
        instances.add(this);
    }

    /**
     * True while any unreleased task carries this message id; -1 matches tasks whose id has not
     * been set yet.
     */
    public static boolean isMessagePending(long messageId) {
        for (VideoCodecTask task : instances) {
            if (task.messageId == messageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must be called once work ends, or the task stays in the shared list and its message keeps
     * reporting as pending.
     */
    public final void release() {
        instances.remove(this);
    }

    /**
     * Transcode the video from inputPath into outputPath.
     *
     * @param inputPath path to file that should be transcoded.
     * @param outputPath path of the transcoded file.
     * @param rotation rotation of that video that should be added in final destination.
     */
    public final void transcode(final String inputPath, final String outputPath, final int rotation) {
        // Clears message fields so a reused task does not share the previous message when the
        // callback fires; callers set them after this returns.
        messageId = -1; // reset
        videoUri = null;
        sessionId = null;
        encrypted = false;
        title = null;

        Context context = AppContext.getContext();
        final String outPath = outputPath;

        org.ffmpeg.android.Clip source = new org.ffmpeg.android.Clip(inputPath);
        File cacheFolder = context.getCacheDir();
        org.ffmpeg.android.Clip dst = new org.ffmpeg.android.Clip(outputPath);
        dst.videoFps = "20";
        dst.width = 640;
        dst.height = 352;
        dst.videoCodec = "libx264";
        dst.format = "mp4";
        dst.audioCodec = "copy";
        // Rotations other than 0, 90, 180 and 270 leave no filter set.
        switch (rotation) {
            case 0:
                dst.videoFilter = "transpose=3,transpose=3";
                break;
            case 90:
                dst.videoFilter = "transpose=1"; // 90
                break;
            case 180:
                dst.videoFilter = "transpose=1,transpose=1"; // 180
                break;
            case 270:
                dst.videoFilter = "transpose=2"; // 270
                break;
        }

        org.ffmpeg.android.FfmpegController ffmpegInst;
        try {
            long startT = System.currentTimeMillis();
            ffmpegInst = new org.ffmpeg.android.FfmpegController(context, cacheFolder);
            // Runs asynchronously; VideoFfmpegCallback releases the task when ffmpeg reports its
            // result.
            ffmpegInst.processVideo(source, dst, new VideoFfmpegCallback(this, startT, inputPath, outPath, context));
        } catch (Exception e) {
            // The callback will never run, so the task is released here to avoid leaving it
            // pending.
            this.release();
        }
    }

    /**
     * Creates the thumbnail of a video; the listener gets its uri when it is ready.
     */
    public final void createThumbnail(String inputPath, String outputPath, int rotation) {

        // Cleared first so a failed run reports null to the listener instead of an earlier
        // thumbnail.
        this.thumbnailUri = null;

        File cacheFolder = AppContext.getContext().getCacheDir();

        Context context = AppContext.getContext();

        org.ffmpeg.android.FfmpegController ffmpegInst;
        try {
            ffmpegInst = new org.ffmpeg.android.FfmpegController(context, cacheFolder);
            // Failures to start are swallowed; the listener is then never called.
            ffmpegInst.extractThumbnail(inputPath, outputPath, new ThumbnailFfmpegCallback(this, outputPath, context, rotation));
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }
}
