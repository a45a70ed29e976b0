/*
 * Holds the delta-seconds value of a Min-Expires header, which stays -1 until parsed. parseInto
 * reads everything after the header name as one long and then marks the header read-only.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class MinExpiresHeader extends Header {
    
    /** 
     * Delta seconds from request
     */
    long seconds = -1;
    
    /**
     * Creates a new instance of MinExpiresHeader
     */
    public MinExpiresHeader() {
        super("Min-Expires");
    }
    
    public static MinExpiresHeader parseInto(MinExpiresHeader h, HeaderTokenizer tk) throws UaException {
        tk.consumeToken("Min-Expires");
        tk.skipWhitespace();
        String sec = tk.substringFrom(tk.pos);
        try {
            h.seconds = Long.parseLong(sec.trim());
        } catch (Throwable t) {
            throw new UaException("Wrong Min-Expires body: " + sec);
        }
        h.markReadOnly();
        return h;
    }
    
    public final String getValue() {
        return Long.toString(seconds);
    }
    
    /**
     * Get the Min-Expires seconds
     */
    public final long getSeconds() {
        return seconds;
    }
    
    /**
     * Clone.
     */
    public final Object clone() {
        return super.clone();
    }
    
    /**
     * Compare for equality.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof MinExpiresHeader))
            return false;
        MinExpiresHeader that = (MinExpiresHeader) obj;
        return this.seconds == that.seconds;
    }
    
    public final int hashCode() {
        // The cast keeps only the low 32 bits of seconds, so values beyond the int range can share
        // a hash.
        return (int) seconds;
    }

}
