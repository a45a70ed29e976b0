/*
 * Reads one option tag from a Proxy-Require value and leaves the shared tokenizer positioned for
 * the next one. parse consumes the name, skips blanks, takes text up to the first space, tab or
 * comma, and marks the header read-only. Each call yields one header, so a value with several
 * comma-separated tags needs several calls.
 */
package com.oblezo.sip.header;

public final class ProxyRequireHeader extends Header {
    String optionTag;
    /**
     * Tag terminators; unlike the tokenizer's own set, ';' is not included, so it stays part of
     * the tag.
     */
    static final char[] SEPARATORS = {' ', '\t', ','};

    public ProxyRequireHeader() {
        super("Proxy-Require");
    }

    public static ProxyRequireHeader parse(final HeaderTokenizer tok) {
        final ProxyRequireHeader ret = new ProxyRequireHeader();
        tok.consumeToken("Proxy-Require");
        tok.skipWhitespace();
        // Null signals an empty value after the name.
        if (tok.isAtEnd()) {
            return null;
        }
        // Example: 'Proxy-Require: foo, bar' yields optionTag 'foo' with pos left on the comma for
        // the caller.
        final int ind = tok.indexOfAnyOf(SEPARATORS);
        if (ind == -1) {
            //this is the last param in headerStr
            ret.optionTag = tok.substringFrom(tok.pos);
            tok.pos = tok.length;
        } else {
            //more values follow
            ret.optionTag = tok.substringRange(tok.pos, ind);
            tok.pos = ind;
        }
        ret.markReadOnly();
        return ret;
    }

    @Override
    public final String getValue() {
        return this.optionTag;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret;
        if (!(obj instanceof ProxyRequireHeader)) {
            ret = false;
        } else {
            final ProxyRequireHeader hdr = (ProxyRequireHeader) obj;
            ret = this.optionTag.equals(hdr.optionTag);
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        return (optionTag != null) ? optionTag.hashCode() : 0;
    }
}
