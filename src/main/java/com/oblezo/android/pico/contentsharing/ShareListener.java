package com.oblezo.android.pico.contentsharing;

import java.util.Map;

/**
 * Gets a snapshot from message ID to percent, and whether a transfer has just begun.
 */
public interface ShareListener {

    void onShareResult(Map progressMap, boolean started);
}
