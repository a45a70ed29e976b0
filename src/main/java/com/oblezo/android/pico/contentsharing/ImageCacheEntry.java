/*
 * Tracks one record's load progress (uncached, caching, cached) and a soft reference to its
 * drawable.
 */
package com.oblezo.android.pico.contentsharing;

import java.lang.ref.SoftReference;

public final class ImageCacheEntry {
    public static final int STATE_CACHED = 2;
    public static final int STATE_CACHING = 1;
    public static final int STATE_UNCACHED = 0;

    public SoftReference cachedDrawable;
    public int state;

}
