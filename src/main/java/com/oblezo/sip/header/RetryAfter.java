/*
 * Parses and renders Retry-After as a delta-seconds value, an optional parenthesised comment and
 * optional parameters, of which duration is read as a number. parse splits the text at the first
 * '(' or ';', validates the number part, takes the comment up to the last ')', and hands the rest
 * to parseParams; getValue writes the same three parts in that order. For '120 (in
 * meeting);duration=3600' the comment is 'in meeting' and the duration is 3600.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Header: Retry-After: 1 Retry-After: 1 (msg) Retry-After: 1 (msg);duration=1
 *
 */
public final class RetryAfter extends ParametrizedHeader {
    private final static char[] DELIMITERS = new char[]{'(', ';'};
    /**
     * -1 means not set; parse rejects any value for which ExpiresHeader.expandCompactName returns
     * -1.
     */
    long deltaSeconds = -1;
    String comment;

    public RetryAfter() {
        super("Retry-After");
    }

    public RetryAfter(final long deltaSecs) {
        super("Retry-After");
        this.deltaSeconds = deltaSecs;
    }

    public final static RetryAfter parse(final HeaderTokenizer tokenizer) throws UaException {
        final RetryAfter retryAfter = new RetryAfter();
        tokenizer.consumeToken("Retry-After");
        tokenizer.skipWhitespace();
        int pos = tokenizer.indexOfAnyOf(DELIMITERS);
        final String value;
        if (pos != -1) {
            value = tokenizer.substringRange(tokenizer.pos, pos);
        } else {
            value = tokenizer.substringFrom(tokenizer.pos);
        }
        retryAfter.deltaSeconds = ExpiresHeader.expandCompactName(value.trim());
        if (retryAfter.deltaSeconds == -1) {
            throw new UaException("Retry-After wrong 'delta seconds':" + value);
        }
        // With no '(' or ';' the header holds only the number and no parameters are parsed.
        if (pos != -1) {
            tokenizer.pos = pos;
            if (tokenizer.matchesChar('(') == true) {
                // The comment ends at the last ')' reported by lastIndexOfCloseParen, which must
                // not lie before the '('; the text between the brackets becomes comment and the
                // cursor moves past ')'.
                pos = tokenizer.lastIndexOfCloseParen();
                if (pos != -1 && pos >= tokenizer.pos) {
                    tokenizer.pos += 1;
                    retryAfter.comment = tokenizer.substringRange(tokenizer.pos, pos);
                    tokenizer.pos = pos + 1;
                    tokenizer.skipWhitespace();
                } else {
                    throw new UaException("Retry-After: can't find end of comment ')':" + tokenizer.withCursorMarker());
                }
            }
            retryAfter.parseParams(tokenizer, false);
        }
        retryAfter.markReadOnly();
        return retryAfter;
    }

    private final long getDuration() throws UaException {
        // Returns -1 when duration is absent and throws when it is not a decimal long.
        final String p = getParam("duration");
        if (p == null) {
            return -1;
        }
        try {
            return Long.parseLong(p);
        } catch (NumberFormatException ex) {
            throw new UaException("parameter duration should be number," + p);
        }
    }

    public final String getValue() {
        final StringBuilder sb = new StringBuilder();
        sb.append(deltaSeconds);
        if (comment != null) {
            sb.append(" (").append(comment).append(")");
        }
        appendParams(sb);
        return sb.toString();
    }

    public final boolean equals(final Object o) {
        if (o instanceof RetryAfter == false) {
            return false;
        }
        final RetryAfter other = (RetryAfter) o;
        final long duration, otherDuration;
        try {
            // Compares deltaSeconds, then the parsed durations, then the comments, where null
            // equals only null, then all parameters as strings; an unparsable duration on either
            // side makes the result false.
            if (deltaSeconds != other.deltaSeconds) return false;
            duration = getDuration();
            otherDuration = other.getDuration();
            if (duration != otherDuration) return false;
            if (this.comment != null) {
                if (this.comment.equals(other.comment) == false) return false;
            } else if (other.comment != null) {
                return false;
            }
            return paramsEqual(other);
        } catch (UaException ex) {
            return false;
        }
    }

    public final int hashCode() {
        int hash = super.hashCode() * 29;
        // deltaSeconds is cut to an int before being mixed in.
        hash += (int) deltaSeconds;
        hash *= 29;
        hash += (comment != null ? comment.hashCode() : 0);
        return hash;
    }
}
