// Stand-in for the FFmpeg wrapper library's ShellUtils: only the callback that reports the
// command's output lines and its exit code.
package org.ffmpeg.android;

public class ShellUtils {
    public interface ShellCallback {
        void shellOut(String line);

        void processComplete(int exitValue);
    }
}
