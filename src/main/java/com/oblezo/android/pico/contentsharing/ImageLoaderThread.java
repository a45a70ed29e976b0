/*
 * Runs the decode step for ContentImageLoader on its own looper. Each message claims every
 * UNCACHED entry behind a pending view by marking it CACHING. It then loads each one from its
 * media file when that exists, or else from its stored thumbnail bytes. Results are stored as new
 * STATE_CACHED entries unless the owner is paused. A MESSAGE_LOAD_IMAGES message is then sent to
 * the owner's handler so pending views are rebound.
 */
package com.oblezo.android.pico.contentsharing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

final class ImageLoaderThread extends HandlerThread implements Handler.Callback {

    private static final int MESSAGE_LOAD_IMAGES = 0;

    final ContentImageLoader owner;

    /**
     * Reused for each message and touched only on this thread; cleared at the start of every
     * round.
     */
    private final ArrayList pendingRequests = new ArrayList();
    private Handler handler;

    public ImageLoaderThread(ContentImageLoader loader) {
        super("ContactPhotoLoader");
        owner = loader;
    }

    /**
     * getLooper() blocks until the started thread has its looper, so the owner must call start()
     * first, as handleMessage there does.
     */
    public void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(MESSAGE_LOAD_IMAGES);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        try {
            // collect the records that are not cached yet and mark them as being cached
            pendingRequests.clear();
            // Only UNCACHED entries are claimed; the CACHING mark keeps a record from being loaded
            // twice when rounds overlap.
            for (Iterator i = owner.pendingViews.values().iterator(); i.hasNext();) {
                SharedContentRecord info = (SharedContentRecord) i.next();
                ImageCacheEntry entry = (ImageCacheEntry) owner.cacheEntries.get(info);
                if (entry != null && entry.state == ImageCacheEntry.STATE_UNCACHED) {
                    entry.state = ImageCacheEntry.STATE_CACHING;
                    pendingRequests.add(info);
                }
            }

            // Runs backwards so remove(i) does not shift records not yet visited.
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                SharedContentRecord sharedContentRecord = (SharedContentRecord) pendingRequests.get(i);

                Drawable drawable;
                if (ContentSharingUtils.mediaFileExists(sharedContentRecord.getUri(), sharedContentRecord.type)) {
                    InputStream stream = null;
                    try {
                        stream = owner.context.getContentResolver().openInputStream(sharedContentRecord.getUri());
                        drawable = Drawable.createFromStream(
                                stream,
                                sharedContentRecord.getUri().toString());
                    } catch (FileNotFoundException fnf) {
                        drawable = null;
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    byte[] byteArray = sharedContentRecord.getBytes();
                    if (byteArray != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        drawable = new BitmapDrawable(owner.context.getResources(), bitmap);
                    } else {
                        // Leaves the record in pendingRequests for the loop below.
                        continue;
                    }
                }

                // Update the cache
                if (!owner.paused) {
                    // While paused, the entry is left as CACHING and no later round claims it.
                    ImageCacheEntry newEntry = new ImageCacheEntry();
                    newEntry.state = ImageCacheEntry.STATE_CACHED;
                    if (drawable != null) {
                        try {
                            // A SoftReference lets the garbage collector reclaim the drawable;
                            // bindView then reloads it.
                            newEntry.cachedDrawable = new SoftReference(drawable);
                        } catch (OutOfMemoryError ouf) {
                        }
                    }
                    owner.cacheEntries.put(sharedContentRecord, newEntry);
                }

                pendingRequests.remove(i);
            }

            // Records with neither a file nor bytes become STATE_CACHED with no drawable, so
            // bindView shows its fallback and stops queuing them.
            for (int i = 0, count = pendingRequests.size(); i < count; i++) {
                SharedContentRecord req = (SharedContentRecord) pendingRequests.get(i);
                if (!owner.paused) {
                    ImageCacheEntry newEntry = new ImageCacheEntry();
                    newEntry.state = ImageCacheEntry.STATE_CACHED;
                    owner.cacheEntries.put(req, newEntry);
                }
            }
            // Skipped when an OutOfMemoryError is caught, leaving claimed entries as CACHING.
            owner.handler.sendEmptyMessage(ContentImageLoader.MESSAGE_LOAD_IMAGES);
        } catch (OutOfMemoryError oom) {
        }
        return result;
    }

}
