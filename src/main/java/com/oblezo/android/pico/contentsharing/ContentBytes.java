package com.oblezo.android.pico.contentsharing;

/**
 * Output holder that receives a downloaded body from ContentSharingManager2.
 */
public final class ContentBytes {
    public byte[] bytes;
}
