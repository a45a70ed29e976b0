// Stand-in for the FFmpeg wrapper library's Clip (a media file and the encoding settings wanted
// for it). Only the fields the project sets are here.
package org.ffmpeg.android;

public class Clip {
    public String path;
    public int width;
    public int height;
    public String videoCodec;
    public String videoFps;
    public String audioCodec;
    public String format;
    public String videoFilter;

    public Clip(String path) {
        this.path = path;
    }
}
