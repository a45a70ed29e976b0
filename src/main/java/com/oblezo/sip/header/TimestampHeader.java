/*
 * Parses and prints the Timestamp header: a non-negative time, optionally followed by whitespace
 * and a non-negative delay. Both fields start at -1, which stands for unset, and getValue relies
 * on that to decide whether a delay is printed.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class TimestampHeader extends Header {

    float time = -1f;
    float delay = -1f;

    /**
     * Only spaces and tabs split the time from the delay.
     */
    final static char[] separators = { ' ', '\t' };

    /**
     * Creates a new TimestampHeader object.
     */
    public TimestampHeader() {
        super("Timestamp");
    }

    /**
     * @param st HeaderTokenizer
     * @exception UaException
     * @return TimestampHeader
     */
    public static TimestampHeader parse(HeaderTokenizer st) throws UaException {
        TimestampHeader h = new TimestampHeader();
        return parseInto(h, st);
    }

    /**
     * @param h TimestampHeader
     * @param st HeaderTokenizer
     * @exception UaException
     * @return TimestampHeader
     */
    private static TimestampHeader parseInto(TimestampHeader h, HeaderTokenizer st) throws UaException {
        st.consumeToken("Timestamp");
        st.skipWhitespace();
        // For the value "54.2 0.5", i points at the space, so time becomes 54.2 and the rest after
        // the space is read as a delay of 0.5.
        int i = st.indexOfAnyOf(separators);
        String v;
        if (i == -1) {
            v = st.substringFrom(st.pos);
        } else {
            v = st.substringRange(st.pos, i);
        }
        try {
            h.time = Float.parseFloat(v);
            // A negative value is thrown as a NumberFormatException, so the catch turns it into
            // the same UaException as text that does not parse.
            if (h.time < 0f) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new UaException("wrong time '" + v + "' in timestamp:" + st.toString());
        }
        if (i != -1) {
            st.pos = i + 1;
            try {
                // Float.parseFloat trims surrounding whitespace, so extra spaces before the delay
                // are accepted.
                h.delay = Float.parseFloat(st.substringFrom(st.pos));
                if (h.delay < 0f) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new UaException("wring delay in timestamp: " + st.withCursorMarker());
            }
        }
        h.markReadOnly();
        return (h);
    }

    @Override
    public final String getValue() {
        // A negative delay means none was parsed, so only the time is printed; a header parsed
        // from "54" prints "54.0".
        return Float.toString(time) + (delay < 0f ? "" : (" " + Float.toString(delay)));
    }

    @Override
    public final boolean equals(Object o) {
        boolean r = false;
        if (o instanceof TimestampHeader) {
            TimestampHeader h = (TimestampHeader) o;
            // Floats are compared with ==, so two headers that both lack a delay, each holding -1,
            // still match.
            if (time == h.time && delay == h.delay) {
                r = true;
            }
        }
        return r;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(time) * 29 + Float.floatToIntBits(delay);
    }

}
