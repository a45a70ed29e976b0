/*
 * Represents a From header as a name address plus parameters, parsed through RouteHeader after
 * consuming either the full name or the compact 'f'. Parsed headers are made read-only, and clone
 * gives the copy its own NameAddress.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;
import java.util.Map;

public final class FromHeader extends RouteHeader {

    public FromHeader() {
        super("From");
    }
    
    public FromHeader(NameAddress nameAddress) {
        super("From");
        this.route = nameAddress;
    }
    
    public FromHeader(NameAddress nameAddress, Map params) {
    	this(nameAddress);
    	// The map is stored as given, not copied, so later changes made by the caller show up in
    	// this header.
    	this.params = params;
    }

    /**
     * Parses 'From' or 'f' header into a new one.
     */
    public static FromHeader parse(HeaderTokenizer tk) throws UaException {
        FromHeader v = new FromHeader();
        tk.consumeEither("From", "f");
        v = (FromHeader) RouteHeader.parseInto(v, tk);
        v.markReadOnly();
        return v;
    }
    
    public final Object clone() {
        FromHeader h = (FromHeader) super.clone();
        h.route = (NameAddress) this.route.clone();
        return h;
    }

    public final boolean equals(final Object obj) {
        if (!(obj instanceof FromHeader))
            return false;
        FromHeader b = (FromHeader) obj;
        if (! this.route.equals(b.route))
            return false;
        return this.paramsEqual(b);
    }
    
    public final int hashCode() {
        // Combines the superclass hash, multiplied by 29, with the route hash; a null route adds
        // nothing.
        int controlCode = super.hashCode();
        controlCode *= 29;
        if (this.route != null)
            controlCode += this.route.hashCode();
        return controlCode;
    }

}
