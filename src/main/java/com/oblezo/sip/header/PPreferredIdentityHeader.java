/*
 * Represents a P-Preferred-Identity header whose single name-address lives in the inherited route
 * field. Unlike the sibling headers, parse fills a header the caller supplies: it consumes the
 * name, delegates to RouteHeader.parseInto and marks the result read-only. The value is rendered
 * with route.format(), and clone, equals and hashCode each use only the route.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class PPreferredIdentityHeader extends RouteHeader {

    public PPreferredIdentityHeader() {
        super("P-Preferred-Identity");
    }

    /**
     * Fills the caller's ret through parseInto and marks it read-only. The cast succeeds only when
     * parseInto hands back a PPreferredIdentityHeader.
     */
    public static PPreferredIdentityHeader parse(final PPreferredIdentityHeader ret, final HeaderTokenizer tok) throws UaException {
        tok.consumeToken("P-Preferred-Identity");
        final PPreferredIdentityHeader parsed = (PPreferredIdentityHeader) RouteHeader.parseInto(ret, tok);
        parsed.markReadOnly();
        return parsed;
    }

    @Override
    public final String getValue() {
        return this.route.format();
    }

    @Override
    public final Object clone() {
        // Copies the header, then replaces the copied route reference with a clone of the route.
        PPreferredIdentityHeader ret;
        ret = (PPreferredIdentityHeader) super.clone();
        ret.route = (NameAddress) this.route.clone();
        return ret;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof PPreferredIdentityHeader) {
            final PPreferredIdentityHeader hdr = (PPreferredIdentityHeader) obj;
            if (this.route.equals(hdr.route)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        return (route != null) ? route.hashCode() : 0;
    }
}
