/*
 * Represents a Refer-To header whose target name-address may carry a Replaces header inside its
 * URI. parse accepts the full name or the compact 'r', fills the route through
 * RouteHeader.parseInto and marks the header read-only. The Replaces parts (call ID, to-tag,
 * from-tag, early-only) are parsed the first time a getter calls parseReplaces and are then cached
 * in fields. matchesIgnoreCase writes those fields and the URI header together. equals and
 * hashCode go by the route, not the cached fields.
 */
package com.oblezo.sip.header;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import com.oblezo.useragent.UaException;

public final class ReferToHeader extends RouteHeader {
    /**
     * Cached call ID from Replaces. Once it is non-null, parseReplaces returns true at once and
     * the other cached fields are used as they stand.
     */
    String replacesCallId;
    String fromTag, toTag;
    boolean earlyOnly;

    public ReferToHeader() {
        super("Refer-To");
    }

    public static ReferToHeader parse(final HeaderTokenizer tok) throws UaException {
        final ReferToHeader ret = new ReferToHeader();
        // The compact form 'r' is tried only when the full name does not match at the cursor.
        tok.consumeEither("Refer-To", "r");
        final ReferToHeader parsed = (ReferToHeader) parseInto(ret, tok);
        parsed.markReadOnly();
        return parsed;
    }

    //parse Replaces header which is contained in (this)Refer-To header
    private boolean parseReplaces() {
        // Returns whether a Replaces value is available, scanning the URI headers only while
        // nothing is cached.
        if (this.replacesCallId != null) {
            return true;
        }
        final Map hdrs = this.route.uri.headers;
        if (hdrs == null) {
            return false;
        }

        for (final Iterator i = hdrs.entrySet().iterator(); i.hasNext();) {
            final Map.Entry e = (Map.Entry) i.next();
            // Header names are compared ignoring case, and the first matching entry wins.
            if ("replaces".equalsIgnoreCase((String) e.getKey())) {
                //value format: call-id;to-tag=...;from-tag=...[;early-only]
                final String us = (String) e.getValue();
                // Example: 'abc@h;to-tag=7;from-tag=9;early-only' gives call ID 'abc@h', toTag
                // '7', fromTag '9' and earlyOnly true. Unrecognised parts are ignored and a
                // missing tag stays null.
                final StringTokenizer st = new StringTokenizer(us, ";");
                this.replacesCallId = st.nextToken();
                this.earlyOnly = false;
                this.toTag = this.fromTag = null;
                while (st.hasMoreTokens()) {
                    final String tm = st.nextToken();
                    if (tm.regionMatches(true, 0, "to-tag=", 0, 7)) {
                        this.toTag = tm.substring(7);
                    } else if (tm.regionMatches(true, 0, "from-tag=", 0, 9)) {
                        this.fromTag = tm.substring(9);
                    } else if (tm.regionMatches(true, 0, "early-only", 0, 10)) {
                        this.earlyOnly = true;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the given call ID and tags in the cache and writes a matching Replaces header into
     * the route URI, using '0' for a null tag. E.g. ('c1', null, 'f2') gives
     * 'c1;to-tag=0;from-tag=f2'.
     */
    public final void matchesIgnoreCase(final String callId,
            final String toTag, final String fromTag) throws UaException {
        this.replacesCallId = callId;
        this.toTag = toTag;
        this.fromTag = fromTag;
        this.earlyOnly = false;
        final String us = callId
                + ";to-tag=" + ((toTag == null) ? "0" : toTag)
                + ";from-tag=" + ((fromTag == null) ? "0" : fromTag);
        final SipURL url = this.route.uri;
        url.frozen = false;
        url.cache = null;
        url.putHeader("Replaces", us);
        this.route.unlock();
        this.route.checkMutable();
        this.route.uri = url;
    }

    public final void setTarget(final NameAddress target) throws UaException {
        setRoute(target);
    }

    public final boolean ensureParams() {
        return parseReplaces();
    }

    public final String getCallId() {
        // Null when the URI has no Replaces header. getToTag and getFromTag behave the same, and
        // isEarlyOnly returns false.
        return (!parseReplaces()) ? null : this.replacesCallId;
    }

    @Override
    public final Object clone() {
        final ReferToHeader obj = (ReferToHeader) super.clone();
        // Gives the copy its own clone of the route instead of the original's reference.
        obj.route = (NameAddress) this.route.clone();
        return obj;
    }

    public final String getToTag() {
        return (!parseReplaces()) ? null : this.toTag;
    }

    public final String getFromTag() {
        return (!parseReplaces()) ? null : this.fromTag;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof ReferToHeader) {
            final ReferToHeader hdr = (ReferToHeader) obj;
            // The cached Replaces fields are not compared, only the route and isEssentialHeader.
            if (this.route.equals(hdr.route)) {
                if (isEssentialHeader(hdr)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public final boolean isEarlyOnly() {
        return (!parseReplaces()) ? false : this.earlyOnly;
    }

    @Override
    public final int hashCode() {
        int hc = super.hashCode();
        hc *= 29;
        hc += (this.route != null) ? this.route.hashCode() : 0;
        return hc;
    }
}
