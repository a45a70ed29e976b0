/*
 * Identifies one cached photo by its source, photo id and fallback resource id; equality and
 * hashing both go through toString, which joins the three as "source,photoId,resId", and that same
 * string serves as the cache map key.
 */
package com.oblezo.android.infra.photo;

public final class PhotoKey
{
    private String photoId = "-1";
    public String source;
    public int resId = -1;
   

    public PhotoKey(String photoId, String source)
    {
        this.photoId = photoId;
        this.source = source;
    }
    
    public PhotoKey(Long photoId, String source)
    {
        setPhotoId(photoId);
        this.source = source;
    }

    /**
     * Any id that does not parse as a long, such as a cache entry name, yields -1.
     */
    public final Long getPhotoIdAsLong()
    {
        Long result;
        try
        {
            result = Long.parseLong(photoId);
        }
        catch (Throwable t)
        {
            result = Long.valueOf(-1L);
        }
        return result;
    }
    
    
    
    // Parses a key of the form source'photoId'resId
    public PhotoKey(String key)
    {
        // The string is only taken apart when splitting on the apostrophe gives exactly three
        // parts; otherwise the key keeps photo id "-1", a null source and resource id -1.
        String as[] = key.split("'");
        if (as.length == 3)
        {
            source = as[0];
            photoId = as[1];
            resId = Integer.valueOf(as[2]);
        }
    }

    public final void setPhotoId(Long photoId)
    {
        try
        {
            this.photoId = String.valueOf(photoId);
        }
        catch (Throwable _ex) { }
    }

    public final boolean isSourceEmpty()
    {
        return source.equals("");
    }

    public final String getPhotoId()
    {
        return photoId;
    }

    public final boolean equals(Object obj)
    {
        boolean flag;
        if (!(obj instanceof PhotoKey))
            flag = false;
        else
            flag = ((PhotoKey)obj).toString().equals(toString());
        return flag;
    }

    public final int hashCode()
    {
        return toString().hashCode();
    }

    public final String toString()
    {
        return (new StringBuilder()).append(source).append(",").append(photoId).append(",").append(resId).toString();
    }
}
