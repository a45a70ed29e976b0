/*
 * A final class with no methods, holding two static fields shared by every instance plus
 * per-instance references to an executor, a handler, a context and three maps.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.w;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    static final Object a = new Object();
    static HashSet b = new HashSet<>();
    ExecutorService e;
    Handler d;
    Context c;
    b f;
    w g;
    Map h;
    Map i;
    Map j;
}
