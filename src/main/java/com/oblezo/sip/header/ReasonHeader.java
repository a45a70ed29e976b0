/*
 * Parses a Reason header into a protocol token plus parameters, and renders it with cause and text
 * first. parse consumes the name, takes the protocol up to the first space, tab, comma or
 * semicolon, leaves the cursor there and hands the rest to the inherited parseParams. getValue
 * writes the protocol, then cause, then text in double quotes, then every other parameter. equals
 * and hashCode use the protocol together with the parameters.
 */
package com.oblezo.sip.header;

import java.util.Iterator;
import java.util.Map;

import com.oblezo.useragent.UaException;

/** e.g. Reason:SIP */
public final class ReasonHeader extends ParametrizedHeader {
    private static final char[] SEPARATORS = {' ', '\t', ',', ';'};
    String protocol;

    public ReasonHeader() {
        super("Reason");
    }

    public static ReasonHeader parse(final HeaderTokenizer headerStrTok) throws UaException {
        final ReasonHeader header = new ReasonHeader();
        headerStrTok.consumeToken("Reason");
        headerStrTok.skipWhitespace();
        // Example: for 'Reason: SIP;cause=200' the protocol is 'SIP' and pos stays on the ';' for
        // parseParams.
        final int ind = headerStrTok.indexOfAnyOf(SEPARATORS);
        int pos;
        if (ind == -1) {
            //there is no any params, there is only e.g. Reason:SIP (others are optional for example)
            pos = headerStrTok.length;
        } else {
            pos = ind;
        }
        // With nothing after the name, the protocol becomes an empty string rather than null.
        header.protocol = headerStrTok.substringRange(headerStrTok.pos, pos);
        headerStrTok.pos = pos;
        header.parseParams(headerStrTok, true);
        header.markReadOnly();
        return header;
    }

    @Override
    public final String getValue() {
        final StringBuilder ret = new StringBuilder();
        ret.append(this.protocol);
        // cause and text are written only when present and non-empty, and text is wrapped in
        // quotes here. E.g. protocol SIP, cause 200 and text Call completed give
        // SIP;cause=200;text="Call completed".
        String cause = getParam("cause");
        if (cause != null) {
            if (cause.length() > 0) {
                ret.append(";cause=").append(cause);
            }
        }
        cause = getParam("text");
        if (cause != null) {
            if (cause.length() > 0) {
                ret.append(";text=\"").append(cause).append('"');
            }
        }
        //now, unknown parameters
        if (params != null) {
            for (final Iterator it = params.entrySet().iterator(); it.hasNext();) {
                final Map.Entry e = (Map.Entry) it.next();
                final String okey = (String) e.getKey();
                // Skips cause and text because they were handled above, even when they were empty
                // and so omitted.
                if ((okey.equals("cause")) || (okey.equals("text"))) {
                    continue;
                }
                final String paramValue = (String) e.getValue();
                ret.append(';').append(okey);
                // A parameter with a null value is written as a bare name.
                if (paramValue != null) {
                    ret.append('=').append(paramValue);
                }
            }
        }
        return ret.toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof ReasonHeader) {
            final ReasonHeader hdr = (ReasonHeader) obj;
            if (this.protocol.equals(hdr.protocol)) {
                if (paramsEqual(hdr)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // Adds the protocol hash to the parameter hash with multiplier 29.
        int hc = super.hashCode();
        hc *= 29;
        hc += (this.protocol != null) ? this.protocol.hashCode() : 0;
        return hc;
    }
}
