/*
 * Loads photos into image views on demand: a load call builds a PhotoKey, shows a cached bitmap at
 * once when one is held, and otherwise shows the placeholder resource, records the view in
 * pendingViews and posts a request to its handler. That handler starts a PhotoLoaderThread lazily;
 * the thread fills bitmapCache and posts MESSAGE_PHOTOS_LOADED back, after which pending views are
 * retried from the cache.
 */
package com.oblezo.android.infra.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.oblezo.ui.GuiUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PhotoLoader implements Handler.Callback 
{
    /**
     * Set by every constructor call and cleared by destroy.
     */
    private static PhotoLoader sInstance;
    protected final Context context;
    private final int defaultResId;
    protected BitmapFactory.Options decodeOptions;
 
    
    public PhotoLoader(Context context, int defaultResId, CursorProvider cp)
    {
        this.context = context;
        this.cursorProvider = cp;
        
 
        sInstance = this;
        this.defaultResId = defaultResId;
        decodeOptions = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel, half of the default ARGB_8888, and inScaled false
        // keeps the decoded size independent of screen density.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inScaled = false;
    }

    private static final int MESSAGE_REQUEST_LOADING = 1;
    static final int MESSAGE_PHOTOS_LOADED = 2;
    private static final int MESSAGE_CLEAR_CACHE_ENTRY = 3;
    protected boolean messagePending;
    protected boolean paused;
    /**
     * pendingPhotoIds holds source names, not photo ids; the loader thread walks it to group
     * requests per source.
     */
    protected final List pendingPhotoIds = new CopyOnWriteArrayList();
    /**
     * bitmapCache maps PhotoKey.toString() strings to CacheEntry objects; pendingViews maps each
     * waiting ImageView to the key it last asked for, so a reused view only waits for its newest
     * key.
     */
    protected final ConcurrentHashMap bitmapCache = new ConcurrentHashMap();
    protected final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    final Handler handler = new Handler(this);
    protected PhotoLoaderThread loaderThread;
    
    CursorProvider cursorProvider;

    private int getResourceId(PhotoKey key)
    {
        return key.resId != -1 ? key.resId : defaultResId;
    }

    private void applyOrQueue(ImageView view, PhotoKey key)
    {
        // A key with a non-empty source and a negative id, e.g. source "x" with id -5, shows its
        // resource at once and is never queued.
        if (!key.isSourceEmpty() && key.getPhotoIdAsLong() < 0L)
        {
            if (transformEnabled)
            	view.setImageBitmap(GuiUtils.toRoundBitmap(GuiUtils.loadBitmapResource(context, getResourceId(key))));
            else
            	view.setImageResource(getResourceId(key));
            
            pendingViews.remove(view);
            return;
        }
        if (tryApplyCached(view, key))
            pendingViews.remove(view);
        else
        {
            // Only the source name is queued; the loader thread finds the photo ids themselves
            // through pendingViews.
            if (!pendingPhotoIds.contains(key.source))
                pendingPhotoIds.add(key.source);
            pendingViews.put(view, key);
            if (!paused)
                scheduleLoad();
        }
    }

    private boolean tryApplyCached(ImageView view, PhotoKey key) {
        // Negative ids with a non-empty source are flipped positive before the lookup, so -7 is
        // looked up as 7.
        if (!key.isSourceEmpty() && key.getPhotoIdAsLong() < 0L) {
            key.setPhotoId(Long.valueOf(0 - key.getPhotoIdAsLong()));
        }

        CacheEntry entry = (CacheEntry)bitmapCache.get(key.toString());
        // A missing entry is created here and falls through to state 0 below, so the loader thread
        // picks it up.
        if (entry == null) {
            entry = new CacheEntry();
            bitmapCache.put(key.toString(), entry);
        }
        else if (entry.state == 2) {
            // A loaded entry without a bitmap means no photo data came back or decoding ran out of
            // memory, so the resource stays as the final image.
            if (entry.bitmap == null) {
            	if (transformEnabled)
            		view.setImageBitmap(GuiUtils.toRoundBitmap(GuiUtils.loadBitmapResource(context, getResourceId(key))));
            	else
            		view.setImageResource(getResourceId(key));
            	
                return true;
            }

            Bitmap bitmap = (Bitmap)entry.bitmap.get();
            if (bitmap != null) {
            	if (transformEnabled)
            		view.setImageBitmap(GuiUtils.toRoundBitmap(bitmap));
            	else
            		view.setImageBitmap(bitmap);
            	
                return true;
            }
            // The soft reference was cleared by the garbage collector, so the entry drops back for
            // reloading.
            entry.bitmap = null;
        }
        
       
        if (transformEnabled)
    		view.setImageBitmap(GuiUtils.toRoundBitmap(GuiUtils.loadBitmapResource(context, getResourceId(key))));
    	else
    		view.setImageResource(getResourceId(key));
        

        // Resetting to 0 marks the key as needing a load, including an entry currently in state 1.
        entry.state = 0;
        return false;
    }

    private void scheduleLoad()
    {
        // Several load calls before the handler runs post only one loading request.
        if (!messagePending)
        {
            messagePending = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    public final void destroy()
    {
        paused = true;
        if (loaderThread != null)
        {
            loaderThread.interrupt();
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        bitmapCache.clear();
        sInstance = null;
    }

    public final synchronized void load(ImageView view, Long photoId) {
        load(view, photoId, "");
    }

    public final void load(ImageView view, Long photoId, String source) {
        PhotoKey key = new PhotoKey(photoId, source);
        applyOrQueue(view, key);
    }

    public final void load(ImageView view, Long photoId, String source, int resId) {
        PhotoKey key = new PhotoKey(photoId, source);
        key.resId = (resId);
        applyOrQueue(view, key);
    }
    
    public final synchronized void load(ImageView view, String cacheEntryName) {
        PhotoKey key = new PhotoKey(cacheEntryName, "");
        applyOrQueue(view, key);
    }
    private boolean transformEnabled = false;

	public final void setTransformEnabled(boolean b) {
		transformEnabled = b;
	}

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
        if (!pendingViews.isEmpty())
            scheduleLoad();
    }

    public final boolean handleMessage(Message msg)
    {
        boolean flag = true;
        switch (msg.what) {
        	default:
        		flag = false;
        	break;
            
            case MESSAGE_REQUEST_LOADING:
                messagePending = false;
                if (!paused)
                {
                    if (loaderThread == null)
                    {
                        loaderThread = new PhotoLoaderThread(this, context);
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                break;
                
            // Each waiting view is retried from the cache; views whose keys the thread has not
            // finished stay pending and trigger another loading round.
            case MESSAGE_PHOTOS_LOADED:
            	if (!paused)
            	{
            		Iterator iterator = pendingViews.keySet().iterator();
            		while (iterator.hasNext())
            		{
            			ImageView imageview = (ImageView) iterator.next();
            			PhotoKey key = (PhotoKey) pendingViews.get(imageview);
            			if (tryApplyCached(imageview, key))
            				iterator.remove();
            		}
            		
            		if (!pendingViews.isEmpty())
            			scheduleLoad();
            	}
            	
            break;	
 
            // Expects a "photoID" string in the apostrophe-separated form PhotoKey parses; an
            // unparseable id gives -1 and nothing is removed.
            case MESSAGE_CLEAR_CACHE_ENTRY:
    	        Long photoId = new PhotoKey(msg.getData().getString("photoID")).getPhotoIdAsLong();
    	        if (photoId != -1)
    	        {
    	            Iterator<String> i = bitmapCache.keySet().iterator();
    	            while (i.hasNext())
    	            {
    	                String key = i.next();
    	                PhotoKey pkey = new PhotoKey(key);
    	               
    	                if (pkey.equals(photoId))
    	                {
    	                	i.remove();
    	                	bitmapCache.remove(pkey);	
    	                }
    	            }

    	        }
    	        break;
            	        
        }

        return flag;
    }
}
