/*
 * Represents one Record-Route entry as a name-address in the inherited route field. parse consumes
 * the 'Record-Route' name, lets RouteHeader.parseInto fill the route and marks the header
 * read-only. clone gives the copy its own route, and equality needs equal routes plus
 * isEssentialHeader. hashCode mixes the inherited hash with the route's.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class RecordRouteHeader extends RouteHeader {

    public RecordRouteHeader() {
        super("Record-Route");
    }

    public static RecordRouteHeader parse(final HeaderTokenizer tok) throws UaException {
        final RecordRouteHeader ret = new RecordRouteHeader();
        tok.consumeToken("Record-Route");
        final RecordRouteHeader parsed = (RecordRouteHeader) parseInto(ret, tok);
        parsed.markReadOnly();
        return parsed;
    }

    @Override
    public final Object clone() {
        final RecordRouteHeader obj = (RecordRouteHeader) super.clone();
        obj.route = (NameAddress) this.route.clone();
        return obj;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof RecordRouteHeader) {
            final RecordRouteHeader hdr = (RecordRouteHeader) obj;
            // Route equality alone is not enough; isEssentialHeader must also hold.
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
