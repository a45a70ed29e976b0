/*
 * Represents a Referred-By header as a name-address in the inherited route field. parse accepts
 * the full name or the compact 'b', fills the route with RouteHeader.parseInto and marks the
 * header read-only. clone gives the copy its own route, and equality needs equal routes and a true
 * isEssentialHeader check. hashCode mixes the inherited hash with the route's.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class ReferredByHeader extends RouteHeader {

    public ReferredByHeader() {
        super("Referred-By");
    }

    public static ReferredByHeader parse(final HeaderTokenizer tok) throws UaException {
        final ReferredByHeader ret = new ReferredByHeader();
        // 'b' is tried only when 'Referred-By' does not match at the cursor. If neither matches,
        // the cursor stays in place and parseInto starts from there.
        tok.consumeEither("Referred-By", "b");
        final ReferredByHeader parsed = (ReferredByHeader) parseInto(ret, tok);
        parsed.markReadOnly();
        return parsed;
    }

    @Override
    public final Object clone() {
        final ReferredByHeader obj = (ReferredByHeader) super.clone();
        obj.route = (NameAddress) this.route.clone();
        return obj;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof ReferredByHeader) {
            final ReferredByHeader hdr = (ReferredByHeader) obj;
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
