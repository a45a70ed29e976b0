/*
 * Runs the loading work on its own looper: each message takes the keys in pendingViews whose cache
 * entries are in state 0, marks them loading (1) and gathers them into requests. It then goes
 * source by source through pendingPhotoIds, queries the CursorProvider, decodes each blob into a
 * soft-referenced bitmap and stores a loaded (2) entry. Unserved keys are stored loaded without a
 * bitmap, and MESSAGE_PHOTOS_LOADED is posted back to the owner.
 */
package com.oblezo.android.infra.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class PhotoLoaderThread extends HandlerThread
    implements Handler.Callback
{

    private static final int MESSAGE_TYPE = 0;
    final PhotoLoader owner;
    private final Context context;
    
    private final ArrayList requests = new ArrayList();
    private Handler handler;

    public PhotoLoaderThread(PhotoLoader pl, Context c)
    {
        super("ContactPhotoLoader");
        owner = pl;
        context = c;
    }

    /**
     * Maps photo id to resource id for the requests whose source equals the argument, which is
     * compared against the key's source.
     */
    private HashMap collectRequests(String photoId)
    {
        HashMap results = new HashMap();
        PhotoKey key;
        for (Iterator<PhotoKey> i = requests.iterator(); i.hasNext();)
        {
            key = i.next();
            if (key.source.equals(photoId))
                results.put(key.getPhotoId(), Integer.valueOf(key.resId));
        }

        return results;
    }

    /**
     * Queries one batch for the given source and cache entries name, passing a fresh resultsMap
     * that the provider may fill to map each returned row id to a list of photo ids, and under key
     * "-1" with ids that get a loaded entry without a bitmap.
     */
    private void queryAndApply( HashMap map, String source, String cacheEntriesName) {
    	Cursor cursor = null;
        Set set = map.keySet();
        ArrayList photoIds = new ArrayList();
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext(); photoIds.add(iterator.next()));
        
	        	try {
	    	        HashMap resultsMap = new HashMap();
	    	        cursor = owner.cursorProvider.query(context, photoIds, cacheEntriesName, resultsMap);
	    	        if (cursor != null) {
	    		        while (cursor.moveToNext()) {
	    			        String contactId = String.valueOf(cursor.getLong(0));
	    			        byte photoData[] = cursor.getBlob(1);
	    			        // Only a provider that maps numbers to photo ids fills resultsMap; for the others the
	    			        // row's id is the requested photo id itself.
	    			        List photoIdList = resultsMap.containsKey(contactId) ? (List)resultsMap.get(contactId) : Collections.singletonList(contactId);
	    			        Integer integer;
	    			        String photoId;
	    			        PhotoKey photoKey;
	    			        // Each matched key is removed from requests after its entry is
	    			        // written, so the fallback at the end only covers unserved keys.
	    			        for (Iterator photoIdIterator = photoIdList.iterator(); photoIdIterator.hasNext(); requests.remove(photoKey))
	    			        {
	    			            photoId = (String)photoIdIterator.next();
	    			            photoKey = new PhotoKey(photoId, source);
	    			            // The resource id is copied from the request so the cache key
	    			            // string matches the one the view is waiting under.
	    			            integer = (Integer)map.get(photoId);
	    			            photoKey.resId = (integer.intValue());
	    			            if (!owner.paused)
	    			            {
	    			                CacheEntry cacheEntry = new CacheEntry();
	    			                cacheEntry.state = 2;
	    			                if (photoData != null)
	    			                    try
	    			                    {
	    			                        // Decoding that runs out of memory leaves the entry
	    			                        // loaded without a bitmap, so the view keeps its
	    			                        // placeholder.
	    			                        SoftReference softreference = new SoftReference(BitmapFactory.decodeByteArray(photoData, 0, photoData.length, owner.decodeOptions));
	    			                        cacheEntry.bitmap = softreference;
	    			                    }
	    			                    catch (OutOfMemoryError _ex) { }
	    			                owner.bitmapCache.put(photoKey.toString(), cacheEntry);
	    			            }
	    			        }
	    					        }
	    					    }
	    	        // Ids listed under "-1" are marked loaded with no bitmap and dropped from
	    	        // requests.
	    	        List list = (List)resultsMap.get("-1");
	    	        if (list != null)
	    	        {
	    	            Iterator missingIterator = list.iterator();
	    	            while (missingIterator.hasNext())
	    	            {
	    	            	String photoId = (String) missingIterator.next();
	    	                PhotoKey photoKey = new PhotoKey(photoId, source);
	    	                if (!owner.paused)
	    	                {
	    	                    CacheEntry cacheEntry = new CacheEntry();
	    	                    cacheEntry.state = 2;
	    	                    owner.bitmapCache.put(photoKey.toString(), cacheEntry);
	    	                }
	    	                requests.remove(photoKey);
	    	            }
	    	        }
	        	}
	        
		        	        finally {
		    	        if (cursor != null) {
		    	        	cursor.close();
		    	        }
			 }
    }

    public final void requestLoad()
    {
        // The handler is created on first use because getLooper waits until the thread has started
        // its looper.
        if (handler == null)
            handler = new Handler(getLooper(), this);
        handler.sendEmptyMessage(MESSAGE_TYPE);
    }

    public final boolean handleMessage(Message message)
    {
        // requests is rebuilt each pass; only keys moved from state 0 to 1 here are loaded, so
        // keys already loading or loaded are skipped.
        requests.clear();
        for (Iterator<PhotoKey> iterator = ((Collection<PhotoKey>)owner.pendingViews.values()).iterator(); iterator.hasNext();)
        {
            PhotoKey photoKey = iterator.next();
            CacheEntry cacheEntry = (CacheEntry)owner.bitmapCache.get(photoKey.toString());
            if (cacheEntry != null && cacheEntry.state == 0)
            {
                cacheEntry.state = 1;
                requests.add(photoKey);
            }
        }

        Iterator<String> i = owner.pendingPhotoIds.iterator();
        do
        {
            if (!i.hasNext())
                break;
            String sourceName = i.next();
            HashMap map = collectRequests(sourceName);
            // The empty source is queried three times in order with cache entries names "NATIVE",
            // "" and "SOCIAL"; each later pass recollects requests, so it only asks for ids the
            // earlier passes left unserved.
            if (sourceName.equals(""))
            {
                // Native Contacts
                queryAndApply(map, sourceName, "NATIVE");
                queryAndApply(collectRequests(sourceName),sourceName, "");
                //Social
                queryAndApply(collectRequests(sourceName),sourceName, "SOCIAL");
                continue;
            }
            
            Set set = map.keySet();
            ArrayList photoIds = new ArrayList();
            for (Iterator idIterator = set.iterator(); idIterator.hasNext(); photoIds.add(idIterator.next()));
            
            Cursor cursor = null;            
	            try {
		
		        // Other sources get one query with a null results map, and each row's id is used
		        // directly as the photo id.
		        cursor = owner.cursorProvider.query(context, photoIds, sourceName, null);
		        if (cursor != null) {
		  	        while (cursor.moveToNext()) {
		  		       Long photoId = cursor.getLong(0);
		  		       byte photoData[] = cursor.getBlob(1);
		  		       PhotoKey photoKey = new PhotoKey(photoId, sourceName);
		  		       Integer integer = (Integer)map.get(photoId.toString());
		  		       photoKey.resId = (integer.intValue());
		  		       if (!owner.paused) {
		  			       CacheEntry cacheEntry = new CacheEntry();
		  			       cacheEntry.state = 2;
		  			       if (photoData != null)
		  				       try {
		  					       SoftReference softreference = new SoftReference(BitmapFactory.decodeByteArray(photoData, 0, photoData.length, owner.decodeOptions));
		  					       cacheEntry.bitmap = softreference;
		  					   } catch (OutOfMemoryError _ex) {
		  					    }
		  			       
		  			       owner.bitmapCache.put(photoKey.toString(), cacheEntry);
		  		        }
		  		       requests.remove(photoKey);
		  	        }
		        
		        }
		  }
		  finally {
		  if (cursor != null)
		  	cursor.close();
		  	 }
        } while (true);
        
        // Whatever is still in requests got no row from any query; storing a loaded entry without
        // a bitmap stops it from being requested again.
        int k = requests.size();
        for (int j = 0; j < k; j++)
        {
            PhotoKey photoKey = (PhotoKey)requests.get(j);
            if (!owner.paused)
            {
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.state = 2;
                owner.bitmapCache.put(photoKey.toString(), cacheEntry);
            }
        }

        // Posting to the owner's handler runs the view updates on the thread that owns that
        // handler.
        owner.handler.sendEmptyMessage(PhotoLoader.MESSAGE_PHOTOS_LOADED);
        return true;
    }
}
