/*
 * Represents one Path header entry as a name-address in the inherited route field. parse consumes
 * the 'Path' name, fills the route through RouteHeader.parseInto and marks the header read-only.
 * Equality needs both equal routes and a true isEssentialHeader check against the other header.
 * hashCode mixes the inherited hash with the route hash.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class PathHeader extends RouteHeader {

    public PathHeader() {
        super("Path");
    }

    public static PathHeader parse(final HeaderTokenizer tok) throws UaException {
        final PathHeader ret = new PathHeader();
        tok.consumeToken("Path");
        final PathHeader parsed = (PathHeader) parseInto(ret, tok);
        parsed.markReadOnly();
        return parsed;
    }

    @Override
    public final Object clone() {
        // Gives the copy its own clone of the route instead of the original's reference.
        final PathHeader obj = (PathHeader) super.clone();
        obj.route = (NameAddress) route.clone();
        return obj;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof PathHeader) {
            final PathHeader hdr = (PathHeader) obj;
            if (this.route.equals(hdr.route)) {
                if (isEssentialHeader(hdr)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // Inherited hash times 29 plus the route hash, or plus 0 when route is null.
        int hc = super.hashCode();
        hc *= 29;
        hc += (this.route != null) ? this.route.hashCode() : 0;
        return hc;
    }
}
