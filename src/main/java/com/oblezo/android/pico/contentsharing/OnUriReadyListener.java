package com.oblezo.android.pico.contentsharing;

import android.net.Uri;

/**
 * For communication with VideoCodecTask when the Uri to the created thumbnail is ready.
 *
 */
public interface OnUriReadyListener {

    /**
     * Receives null when the thumbnail could not be created.
     */
    void onUriReady(Uri uri);
}
