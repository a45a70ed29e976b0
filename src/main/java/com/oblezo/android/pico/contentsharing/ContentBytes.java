package com.oblezo.android.pico.contentsharing;

/**
 * Output holder that receives a downloaded body from ContentSharingClient.
 */
public final class ContentBytes {
    public byte[] bytes;
}
