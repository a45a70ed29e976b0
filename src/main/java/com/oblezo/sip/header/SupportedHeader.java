/*
 * Parses and represents one Supported header, written out in full or as the compact "k", and keeps
 * only its first option tag; containsToken searches an array of such headers for a tag. Parsing
 * marks a header read-only, but the constructor that takes text reopens it for changes.
 */
package com.oblezo.sip.header;

/**
 * Supported = ( "Supported" / "k" ) HCOLON [ option-tag *(COMMA option-tag) ]
 */
public final class SupportedHeader extends Header {

    /**
     * A space, a tab or a comma ends the option tag.
     */
    private static final char[] separators = { ' ', '\t', ',' };

    /**
     * Null when nothing follows the header name; getValue then yields an empty string.
     */
    String optionTag;

    /**
     * Creates a new SupportedHeader object.
     */
    public SupportedHeader() {
        super("Supported");
    }

    public SupportedHeader(String text) {
        super("Supported");
        HeaderTokenizer st = new HeaderTokenizer(text);
        parseInto(this, st);
        // parseInto has just marked the header read-only, so this makes a header built from text
        // writable again.
        readOnly = false;
    }

    /**
     * @param st HeaderTokenizer
     * @return SupportedHeader
     */
    public static SupportedHeader parse(HeaderTokenizer st) {
        SupportedHeader h = new SupportedHeader();
        parseInto(h, st);
        return h;
    }

    /**
     * @param h SupportedHeader
     * @param st HeaderTokenizer
     * @return SupportedHeader
     */
    private static SupportedHeader parseInto(SupportedHeader h, HeaderTokenizer st) {
        // Only the tag up to the first separator is stored, and the tokenizer is left on that
        // separator, so any later tags in a comma list are not read by this method.
        st.consumeEither("Supported", "k");
        st.skipWhitespace();
        if (!st.isAtEnd()) {
            int i = st.indexOfAnyOf(separators);
            if (i == -1) {
                h.optionTag = st.substringFrom(st.pos);
                st.pos = st.length;
            } else {
                h.optionTag = st.substringRange(st.pos, i);
                st.pos = i;
            }
        }
        st.skipWhitespace();
        h.markReadOnly();
        return (h);
    }

    /**
     * Matching ignores case, unlike equals, so "Timer" finds a header holding "timer"; an empty
     * array gives false.
     */
    public static boolean containsToken(SupportedHeader[] hs, String token) {
        boolean b = false;
        for (int i = 0; i < hs.length; i++) {
            if (token.equalsIgnoreCase(hs[i].optionTag)) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    public final String getValue() {
        return optionTag != null ? optionTag : "";
    }

    /**
     * @param o Object
     * @return boolean
     */
    @Override
    public final boolean equals(Object o) {
        boolean r = false;
        if (o instanceof SupportedHeader) {
            SupportedHeader h = (SupportedHeader) o;
            // Two headers that both lack a tag count as equal.
            if (optionTag != null) {
                r = optionTag.equals(h.optionTag);
            } else {
                if (h.optionTag == null) {
                    r = true;
                } else {
                    r = false;
                }
            }
        }
        return r;
    }

    @Override
    public final int hashCode() {
        return optionTag != null ? optionTag.hashCode() : 0;
    }

}
