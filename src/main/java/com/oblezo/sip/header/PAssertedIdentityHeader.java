/*
 * Represents a P-Asserted-Identity header holding one name-address in the inherited route field.
 * parse consumes the header name, lets RouteHeader.parseInto fill the route from the rest of the
 * tokenizer, and marks the result read-only. getValue, clone, equals and hashCode all work from
 * that route alone.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class PAssertedIdentityHeader extends RouteHeader {

    public PAssertedIdentityHeader() {
        super("P-Asserted-Identity");
    }

    public static PAssertedIdentityHeader parse(final HeaderTokenizer headerS) throws UaException {
        final PAssertedIdentityHeader ret = new PAssertedIdentityHeader();
        headerS.consumeToken("P-Asserted-Identity");
        // The cast succeeds only if parseInto returns a PAssertedIdentityHeader, such as ret
        // itself.
        final PAssertedIdentityHeader parsed = (PAssertedIdentityHeader) parseInto(ret, headerS);
        parsed.markReadOnly();
        return parsed;
    }

    @Override
    public final String getValue() {
        return route.getString();
    }

    @Override
    public final Object clone() {
        // Gives the copy its own clone of the route instead of the original's reference.
        final PAssertedIdentityHeader obj = (PAssertedIdentityHeader) super.clone();
        obj.route = (NameAddress) route.clone();
        return obj;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof PAssertedIdentityHeader) {
            final PAssertedIdentityHeader hdr = (PAssertedIdentityHeader) obj;
            if (route.equals(hdr.route)) {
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
