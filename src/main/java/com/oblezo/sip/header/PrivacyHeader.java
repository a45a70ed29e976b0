/*
 * Parses a Privacy header's semicolon-separated tokens into a sorted set and writes them back
 * joined by ';'. parse consumes the name, splits the remainder at each ';', then trims and
 * validates each piece until the input ends. Because the set is a TreeSet, duplicates collapse and
 * output order is alphabetical rather than input order. equals compares the sets, so token order
 * never affects equality.
 */
package com.oblezo.sip.header;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import com.oblezo.useragent.UaException;

public final class PrivacyHeader extends Header {
    /**
     * Sorted, duplicate-free token store; e.g. 'user;id;user' is kept as id, user.
     */
    private Set tokens = new TreeSet();

    public PrivacyHeader() {
        super("Privacy");
    }

    /**
     * Returns null when no value follows the name, and throws UaException on the first token with
     * a disallowed character.
     */
    public static PrivacyHeader parse(final HeaderTokenizer headerStrTok) throws UaException {
        final PrivacyHeader header = new PrivacyHeader();
        headerStrTok.consumeToken("Privacy");
        headerStrTok.skipWhitespace();
        if (headerStrTok.isAtEnd()) {
            return null;
        }
        while (true) {
            int ind;
            String privacy;
            // Only ';' ends a token. Spaces inside a piece survive the trim and are then rejected
            // by markTokenInvalid.
            ind = headerStrTok.indexOfChar(';');
            if (ind == -1) {
                //this is the last param in headerStr
                privacy = headerStrTok.substringFrom(headerStrTok.pos).trim();
                markTokenInvalid(privacy);
                header.tokens.add(privacy);
                break;
            } else {
                //more tokens follow
                privacy = headerStrTok.substringRange(headerStrTok.pos, ind).trim();
                markTokenInvalid(privacy);
                header.tokens.add(privacy);
            }
            // Moves past the ';' and skips blanks. A trailing ';' therefore ends the loop without
            // adding a token, while ';;' in the middle adds an empty string.
            headerStrTok.pos = ++ind;
            headerStrTok.skipWhitespace();
            if (!headerStrTok.hasMore()) {
                break;
            }
        }
        header.markReadOnly();
        return header;
    }

    /**
     * Accepts letters and digits (Unicode ones included) and - . ! % * _ + ` ' ~, and throws on
     * anything else, reporting the index and hex code of the first bad character. An empty string
     * passes.
     */
    private static void markTokenInvalid(final String headerStr) throws UaException {
        final int len = headerStr.length();
        for (int i = 0; i < len; i++) {
            final char c = headerStr.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                if (!((c == '-') || (c == '.') || (c == '!') || (c == '%') || (c == '*') || (c == '_') || (c == '+') || (c == '`') || (c == '\'') || (c == '~'))) {
                    throw new UaException("Wrong character in token: \"" + headerStr + "\" ,char index=" + i + " ,value(hex)=" + Integer.toHexString(c));
                }
            }
        }
    }

    @Override
    public final String getValue() {
        // Example: tokens {id, user} give 'id;user'.
        final StringBuilder sb = new StringBuilder();
        final Iterator i = this.tokens.iterator();
        for (; i.hasNext();) {
            sb.append((String) i.next());
            if (i.hasNext()) {
                sb.append(';');
            }
        }
        return sb.toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret;
        if (!(obj instanceof PrivacyHeader)) {
            ret = false;
        } else {
            final PrivacyHeader hdr = (PrivacyHeader) obj;
            ret = this.tokens.equals(hdr.tokens);
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        return this.tokens.hashCode();
    }
}
