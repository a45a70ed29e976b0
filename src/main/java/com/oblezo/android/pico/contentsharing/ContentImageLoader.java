/*
 * Loads thumbnails for shared-content records into ImageViews, binding from a cache on the UI side
 * and decoding on a background HandlerThread. load() binds at once when a cached drawable exists;
 * otherwise it records the view in pendingViews and schedules a round. Each round posts
 * MESSAGE_REQUEST_LOADING to this object's handler, which starts or reuses an ImageLoaderThread.
 * That thread fills cacheEntries and replies with MESSAGE_LOAD_IMAGES, which rebinds pending views
 * and schedules another round while any remain. pause() stops new rounds and resume() restarts
 * them; shutdown() stops the worker and clears both maps.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentImageLoader implements Handler.Callback {

    static final int MESSAGE_LOAD_IMAGES = 2;
    private static final int MESSAGE_CLEANUP = 3;

    private static final int MESSAGE_REQUEST_LOADING = 1;


    private static ContentImageLoader instance;

    protected final Context context;
    
    private int maxDimension;
    /**
     * Maps a SharedContentRecord (equal by id) to its ImageCacheEntry; this handler and the worker
     * thread both read and write it.
     */
    protected final ConcurrentHashMap cacheEntries = new ConcurrentHashMap();
    /**
     * Maps each waiting ImageView to the record it should show; binding a view again replaces its
     * earlier record.
     */
    protected final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    /**
     * Bound to the looper of the thread that constructs the loader, so every case in handleMessage
     * runs there.
     */
    final Handler handler = new Handler(this);
    protected ImageLoaderThread loaderThread;
    /**
     * Folds repeated scheduleLoad calls into one queued MESSAGE_REQUEST_LOADING until
     * handleMessage clears it.
     */
    protected boolean loadScheduled;
    protected boolean paused;
    protected BitmapFactory.Options decodeOptions;


    public ContentImageLoader(Context context, int maxDimension) {
        this.context = context;
        this.maxDimension = maxDimension;

        instance = this;

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inScaled = false;
    }

    /**
     * Decodes the record's stored thumbnail bytes on the calling thread; LOCATION records skip
     * decoding, and a decode that throws also falls back to the default content drawable.
     */
    private Drawable loadDrawable(SharedContentRecord info) {
        Drawable drawable = null;
        if (info.type != ContentType.LOCATION) {
            byte[] byteArray = info.getBytes();
            if (byteArray != null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                } catch (Throwable tr) {
                }
            }
        }
        if (drawable == null) {
            Resources resources = AppContext.getContext().getResources();
            drawable = resources.getDrawable(DrawableIds.DEFAULT_CONTENT);
        }
        return drawable;
    }

    /**
     * Returns true only for a STATE_CACHED entry, either with a live soft-referenced drawable or
     * with none. Any other path shows a synchronous thumbnail and returns false so the caller
     * queues the view. A missing entry is created as UNCACHED so the worker can claim it.
     */
    private boolean bindView(ImageView imageView, SharedContentRecord info) {
        boolean isFullyLoaded = false;

        ImageCacheEntry entry = (ImageCacheEntry)cacheEntries.get(info);
        if (entry == null) {
            entry = new ImageCacheEntry();
            cacheEntries.put(info, entry);
        }
        if (entry.state == ImageCacheEntry.STATE_CACHED) {
            if (entry.cachedDrawable != null) {
                Drawable drawable = (Drawable)entry.cachedDrawable.get();
                if (drawable != null) {
                    imageView.setBackground(drawable);
                    imageView.setImageDrawable(null);
                    applyLayoutSize(imageView, info);
                    return true;
                } else {
                    // The garbage collector cleared the soft reference, so the entry is dropped to
                    // UNCACHED below and reloaded.
                    entry.cachedDrawable = null;
                }
            } else {
                // A cached entry without a drawable means the worker found no file or hit
                // FileNotFoundException, so the thumbnail bytes are decoded here on every bind and
                // no load is queued.
                Drawable drawable = loadDrawable(info);
                if (drawable != null) {
                    imageView.setBackground(drawable);
                    applyLayoutSize(imageView, info);
                } else {
                    imageView.setBackgroundResource(info.placeholderResId);
                    imageView.setImageResource(DrawableIds.LOADING);
                    applyLayoutSize(imageView, null);
                }
                return true;
            }
        }
        Drawable drawable = loadDrawable(info);
        if (drawable != null) {
            imageView.setBackground(drawable);
            applyLayoutSize(imageView, info);
        } else {
            imageView.setBackgroundResource(info.placeholderResId);
            imageView.setImageResource(DrawableIds.LOADING);
            applyLayoutSize(imageView, null);
        }
        // Also resets an entry the worker has marked CACHING, so it can be collected again in a
        // later round.
        entry.state = ImageCacheEntry.STATE_UNCACHED;
        return isFullyLoaded;
    }


    /**
     * Starts from a thumbnailSize square; for records with a uri or of type VIDEO, a
     * "width@height" extraInfo sets the size, shrunk until it fits. A malformed string throws into
     * the catch, which keeps whatever was parsed before the failure.
     */
    private void applyLayoutSize(ImageView imageView, SharedContentRecord info) {
        int width = ContentSharingUtils.thumbnailSize;
        int height = ContentSharingUtils.thumbnailSize;
        try {
            if (info != null && (info.getUri() != null || info.type == ContentType.VIDEO)) {
                if (info.extraInfo != null) {
                    String sizeArray[] = info.extraInfo.split("@");
                    width = Integer.parseInt(sizeArray[0]);
                    height = Integer.parseInt(sizeArray[1]);
                    // Integer division gives 80 percent, e.g. maxDimension 1000 gives w = 800.
                    int w = maxDimension - maxDimension/5;
                    while(height > ContentSharingUtils.thumbnailSize || width > w) {
                        // Both sides shrink by the same factor, truncating each step; with w =
                        // 800, "1000@500" becomes 800@400, then continues while 400 exceeds
                        // thumbnailSize.
                        height = (int) (height / 1.25f);
                        width = (int) (width / 1.25f);
                    }
                }
            }
        } catch (Throwable tr) {
        }

        // Mutates the view's existing layout params, so the view must already have them.
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
    }


    private void scheduleLoad() {
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }


    /**
     * Interrupts and quits the worker's looper and recycles bitmaps on the pending views. A later
     * resume() and load round would start a fresh thread, since loaderThread is null.
     */
    public void shutdown() {
        paused = true;
        if (loaderThread != null) {
            loaderThread.interrupt();
            loaderThread.quit();
            loaderThread = null;
        }
        for (Iterator i = ((AbstractMap) pendingViews).keySet().iterator(); i.hasNext();) {
            ImageView key = (ImageView) i.next();
            Drawable drawable = key.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        pendingViews.clear();
        cacheEntries.clear();

        instance = null;
    }


    public void load(ImageView imageView, SharedContentRecord info) {
        if (bindView(imageView, info)) {
            pendingViews.remove(imageView);
        } else {
            pendingViews.put(imageView, info);
            if (!paused) {
                scheduleLoad();
            }
        }
    }

    /**
     * Unlike shutdown(), leaves the worker thread and the paused flag untouched.
     */
    public void clearCache() {
        pendingViews.clear();
        cacheEntries.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {

            // The flag is cleared first so work queued while this round runs can schedule the next
            // one.
            case MESSAGE_REQUEST_LOADING:
                loadScheduled = false;
                if (!paused) {
                    if (loaderThread == null) {
                        loaderThread = new ImageLoaderThread(this);
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                result = true;
                break;

            case MESSAGE_LOAD_IMAGES:
                if (!paused) {
                    // The ConcurrentHashMap key-set iterator supports remove() and tolerates the
                    // worker reading the map at the same time.
                    for (Iterator i = ((AbstractMap) pendingViews).keySet().iterator(); i.hasNext();) {
                        ImageView imageView = (ImageView) i.next();
                        SharedContentRecord request = (SharedContentRecord) pendingViews.get(imageView);
                        boolean isLoaded = bindView(imageView, request);
                        if(isLoaded) {
                            i.remove();
                        }
                    }
                    if (!pendingViews.isEmpty()) {
                        scheduleLoad();
                    }
                }
                result = true;
                break;
                
            case MESSAGE_CLEANUP:
                result = true;
                break;
        }
        return result;
    }
}
