package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the renderer class of the device's WebRTC video engine (a native library that
 * can't run here): it hands out the plain view that the local camera preview is drawn on.
 */
public class ViERenderer {
    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
