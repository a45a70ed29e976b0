package com.oblezo.android.pico.contentsharing;

/**
 * A callback interface for reporting writes performed as a part of a {@link ProgressOutputStream}.
 * The {@link #onProgress(long, long)} method will be called at some point after construction of a
 * {@link ProgressOutputStream}, with an indication of the current write progress.
 */
public interface ProgressListener {
    /**
     * Called at some point during output stream writes.
     *
     * @param current The current number of bytes written so far.
     * @param max     The total number of bytes to be written.
     */
    void onProgress(long current, long max);
}
