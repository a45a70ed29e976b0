package com.oblezo.android.media;

import android.content.Context;

import com.oblezo.log.AppLogger;

public class AudioEngineWebrtc {
    private static final String TAG = "WEBRTC_VE";

    static {
        AppLogger.debug(TAG, "Loading WEBRTC");

        try {
            // A missing library is only logged; init would then fail with an unsatisfied link
            // error.
            System.loadLibrary("WebrtcAndroidJavaWrapper");
        } catch (Error e) {
            AppLogger.errorWithThrowable(TAG,
                    "Cannot load the WEBRTC Audio Engine library !!!",
                    e);
        }
    }

    /**
     * Initialize the WebRTC voice engine.
     *
     * @param context      The application's context.
     * @param engineName   The name of the current engine.
     * @param forceNoSound Whether to force no sound.
     * @return The native engine's result code.
     */
    static native int init(Context context, String engineName, boolean forceNoSound);
}
