package com.oblezo.android.infra.photo;

import java.lang.ref.SoftReference;

public final class CacheEntry
{
    public SoftReference bitmap;
    // 0 = needs loading, 1 = loading, 2 = loaded
    public int state;
}
