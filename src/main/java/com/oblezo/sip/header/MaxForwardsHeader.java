/*
 * Holds the hop limit of a Max-Forwards header as an int, defaulting to 70 when built with no
 * value. Constructed headers are made read-only at once. parseInto fills a given instance from the
 * text after the header name and accepts only values from 0 to 255.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class MaxForwardsHeader extends Header {
 
    /** Value */
    int maxForwards;
    
    /**
     * Creates a new instance of MaxForwardsHeader
     */
    public MaxForwardsHeader() {
        this(70);
    }
    
    /**
     * Creates a new instance of MaxForwardsHeader
     * @param mf - the max forwards value
     */
    public MaxForwardsHeader(int mf){
        super("Max-Forwards");
        maxForwards = mf;
        this.markReadOnly();
    }
    
    public static MaxForwardsHeader parseInto(MaxForwardsHeader h, HeaderTokenizer tk) throws UaException {
        tk.consumeToken("Max-Forwards");
        
        try {
            h.maxForwards = Integer.parseInt(tk.substringFrom(tk.pos).trim());
            // Out-of-range values are thrown as NumberFormatException so that the single catch
            // turns both unreadable text and a number such as 256 into the same UaException.
            if (h.maxForwards < 0 || h.maxForwards > 255)
                throw new NumberFormatException("out of range");
        } catch (NumberFormatException e) {
            throw new UaException("MaxForwards - wrong number: " + tk);
        }
        h.markReadOnly();
        return h;
    } 
     
    public final String getValue() {
        return Integer.toString(maxForwards);
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof MaxForwardsHeader))
            return false;
        MaxForwardsHeader that = (MaxForwardsHeader) obj;
        return this.maxForwards == that.maxForwards;
    }
    
    public final int hashCode() {
        return maxForwards;
    }

}
