/*
 * Parses, builds and renders a Session-Expires header: a number of seconds followed by parameters,
 * of which refresher names the side that refreshes the session. Both the parser and the
 * two-argument constructor return locked instances, and equality covers the seconds and every
 * parameter.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header: Session-Expires
 * <p/>
 * Session-Expires  =  ( "Session-Expires" / "x" ) HCOLON delta-seconds
 * *(SEMI se-params)
 * se-params        =  refresher-param / generic-param
 * refresher-param  =  "refresher" EQUAL ( "uas" / "uac" )
 * delta-seconds    =  1*DIGIT
 * <p/>
 *
 */
public final class SessionExpires extends ParametrizedHeader {
    /**
     * -1 until set by parsing or by the constructor.
     */
    long expires = -1;

    public SessionExpires() {
        super("Session-Expires");
    }

    public SessionExpires(final long expires, final Boolean weAreRefresher) {
        super("Session-Expires");
        this.expires = expires;
        if (weAreRefresher != null) {
            // True gives refresher=uas, false gives refresher=uac, and null leaves the parameter
            // out; putParam is used because it skips the writability check, and markReadOnly
            // follows.
            putParam("refresher", weAreRefresher.booleanValue() ? "uas" : "uac");
        }
        markReadOnly();
    }

    public final static SessionExpires parseInto(final SessionExpires sessionExpires,
                                                 final HeaderTokenizer tokenizer) throws UaException {
        // Accepts both the full name and the compact form 'x'.
        tokenizer.consumeEither("Session-Expires", "x");
        tokenizer.skipWhitespace();
        int pos = tokenizer.indexOfChar(';');
        final String value;
        if (pos != -1) {
            value = tokenizer.substringRange(tokenizer.pos, pos);
            tokenizer.pos = pos;
        } else {
            value = tokenizer.substringFrom(tokenizer.pos);
            tokenizer.pos = tokenizer.length;
        }
        // Text up to the first ';' is trimmed and parsed, so '1800;refresher=uac' gives expires
        // 1800 and leaves ';refresher=uac' for parseParams; any parse failure becomes UaException.
        try {
            sessionExpires.expires = Long.parseLong(value.trim());
        } catch (Throwable t) {
            throw new UaException("Wrong Session-Expires body: " + tokenizer.withCursorMarker());
        }
        // Try to parse params
        sessionExpires.parseParams(tokenizer, false);
        sessionExpires.markReadOnly();
        return sessionExpires;
    }

    public final String getValue() {
        final StringBuilder sb = new StringBuilder();
        sb.append(expires);
        appendParams(sb);
        return sb.toString();
    }

    public final long getExpires() {
        return expires;
    }

    public final boolean isRefresherUas() {
        // False when refresher is absent; the comparison ignores case.
        return "uas".equalsIgnoreCase(getParam("refresher"));
    }

    public final boolean equals(final Object o) {
        if (o instanceof SessionExpires == false) {
            return false;
        }
        final SessionExpires other = (SessionExpires) o;
        if (expires != other.expires) {
            return false;
        }
        return paramsEqual(other);
    }

    public final int hashCode() {
        return super.hashCode() * 29 + (int) expires;
    }
}
