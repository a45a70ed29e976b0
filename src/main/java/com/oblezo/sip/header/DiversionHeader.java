/*
 * Represents a Diversion header as a route-style name address plus parameters, reusing
 * RouteHeader's parsing after the header name is consumed. A new header can be built from a URL
 * and a reason, which becomes the 'reason' parameter. Parsed headers are marked read-only, and
 * clone copies the address so edits to a clone stay separate.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class DiversionHeader extends RouteHeader {

    public DiversionHeader() {
        super("Diversion");
    }
    
    public DiversionHeader(SipURL url, String reason) {
        super("Diversion");
        // The display name is set to "" rather than left null, so NameAddress.format wraps the URL
        // in angle brackets but prints no name before it.
        route = new NameAddress("", url);
        super.putParam("reason", reason);
    }

    /**
     * Parses 'Diversion' header into a new one.
     */
    public static DiversionHeader parse(HeaderTokenizer tk) throws UaException {
        DiversionHeader v = new DiversionHeader();
        tk.consumeToken("Diversion");
        v = (DiversionHeader) RouteHeader.parseInto(v, tk);
        v.markReadOnly();
        return v;
    }
    
    public final Object clone() {
        DiversionHeader h = (DiversionHeader) super.clone();
        h.route = (NameAddress) this.route.clone();
        return h;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof DiversionHeader))
            return false;
        DiversionHeader b = (DiversionHeader) obj;
        if (! this.route.equals(b.route))
            return false;
        return this.paramsEqual(b);
    }
    
    public final int hashCode() {
        super.hashCode();
        int controlCode = 0;
        if (this.route != null)
            controlCode += this.route.hashCode();
        controlCode *= 29;
        return controlCode;
    }
}
