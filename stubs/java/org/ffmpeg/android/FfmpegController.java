// Stand-in for the FFmpeg wrapper library's FfmpegController, which runs an ffmpeg binary that
// the library ships for the device. Here it runs the machine's own ffmpeg when one is on the
// PATH; without one the callback gets exit code 127 (command not found), as a shell would give.
package org.ffmpeg.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FfmpegController {
    private final File workDir;

    public FfmpegController(Context context, File workDir) throws IOException {
        this.workDir = workDir;
    }

    /** Transcodes in into out with out's settings; the callback gets the exit code. */
    public void processVideo(Clip in, Clip out, ShellUtils.ShellCallback callback) {
        List<String> cmd = new ArrayList<String>();
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(in.path);
        if (out.videoCodec != null) { cmd.add("-vcodec"); cmd.add(out.videoCodec); }
        if (out.videoFps != null) { cmd.add("-r"); cmd.add(out.videoFps); }
        if (out.width > 0 && out.height > 0) { cmd.add("-s"); cmd.add(out.width + "x" + out.height); }
        if (out.videoFilter != null) { cmd.add("-vf"); cmd.add(out.videoFilter); }
        if (out.audioCodec != null) { cmd.add("-acodec"); cmd.add(out.audioCodec); }
        if (out.format != null) { cmd.add("-f"); cmd.add(out.format); }
        cmd.add(out.path);
        run(cmd, callback);
    }

    /** Writes the first frame of the video at inPath as an image at outPath. */
    public void extractThumbnail(String inPath, String outPath, ShellUtils.ShellCallback callback) {
        List<String> cmd = new ArrayList<String>();
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(inPath);
        cmd.add("-vframes");
        cmd.add("1");
        cmd.add(outPath);
        run(cmd, callback);
    }

    private void run(List<String> args, ShellUtils.ShellCallback callback) {
        args.add(0, "ffmpeg");
        int exit;
        try {
            Process process = new ProcessBuilder(args).directory(workDir).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                callback.shellOut(line);
            }
            exit = process.waitFor();
        } catch (IOException e) {
            exit = 127;
        } catch (InterruptedException e) {
            exit = 130;
        }
        callback.processComplete(exit);
    }
}
