/*
 * Holds the delta-seconds value of an Expires header as a long, with -1 meaning no value has been
 * set. Values given to the constructor or parsed by expandCompactName must fit in the unsigned
 * 32-bit range. Equality and hashing use only the seconds.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class ExpiresHeader extends Header {

    /**
     * expires delta-seconds.
     */
    long seconds = -1;

    /**
     * Default constructor.
     */
    public ExpiresHeader() {
        super("Expires");
    }

    /**
     * Constructor with the argument.
     * @param timeVal  to set
     * @throws UaException if the value is out of range
     */
    public ExpiresHeader(long timeVal) throws UaException {
        super("Expires");
        // Any set bit above the low 32 rejects the value: 4294967296 and every negative number,
        // such as -1, fail, while 4294967295 passes.
        if ((timeVal & 0xffffffff00000000L) != 0)
            throw new UaException("value must be in range 0..(2**32)-1, not:" + timeVal);
        seconds = timeVal;
        this.markReadOnly();
    }

    /**
     * Turns a header body into seconds after trimming surrounding spaces. null gives -1, and text
     * that is not a number or lies outside 0..4294967295 raises UaException.
     */
    static long expandCompactName(String body) throws UaException {
        if (body == null)
            return -1;
        long val = -1;
        try {
            val = Long.parseLong(body.trim());
        } catch (NumberFormatException e) {
            throw new UaException("Illegal expires: " + body);
        }
        if (val < 0 || val > 0xffffffffL)
            throw new UaException("Out of range expires: " + val);
        return val;
    }
    
    public final String getValue() {
        return Long.toString(seconds);
    }
    
    /**
     * Get the Expires value.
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
        if (!(obj instanceof ExpiresHeader))
            return false;
        ExpiresHeader that = (ExpiresHeader) obj;
        return this.seconds == that.seconds;
    }
    
    public final int hashCode() {
        // The cast keeps only the low 32 bits, so 4294967295 hashes to -1.
        return (int) seconds;
    }

}
