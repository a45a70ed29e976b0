/*
 * Parses a Require header's option tag, keeping only the first token after the name, and offers a
 * case-insensitive lookup of a tag across an array of Require headers.
 */
package com.oblezo.sip.header;

/**
 * Header: "Require"
 *
 * Example: Require: com.example.billing
 * Require: newfoo, 200rel
 */
public final class Require extends Header {
    /**
     * Space, tab and comma end the option tag, so 'newfoo, 100rel' stores only 'newfoo'.
     */
    static final char[] DELIMITERS = new char[]{' ', '\t', ','};

    String value;

    public Require() {
        super("Require");
    }

    public Require(final String value) {
        super("Require");
        parseInto(this, new HeaderTokenizer(value));
        // Parsing locks the header, so readOnly is reset here to keep a header built from a string
        // modifiable.
        readOnly = false;
    }

    public final static Require parse(final HeaderTokenizer tokenizer) {
        return parseInto(new Require(), tokenizer);
    }

    private final static Require parseInto(final Require require, final HeaderTokenizer tokenizer) {
        tokenizer.consumeToken("Require");
        tokenizer.skipWhitespace();
        // Returns null when only whitespace follows the name; otherwise the cursor ends on the
        // delimiter, or at the end when none is found.
        if (tokenizer.isAtEnd()) {
            return null;
        }
        int pos = tokenizer.indexOfAnyOf(DELIMITERS);
        if (pos == -1) {
            require.value = tokenizer.substringFrom(tokenizer.pos);
            tokenizer.pos = tokenizer.length;
        } else {
            require.value = tokenizer.substringRange(tokenizer.pos, pos);
            tokenizer.pos = pos;
        }
        require.markReadOnly();
        return require;
    }

    public final static boolean contains(final Require[] requires, final String r) {
        for (int i = 0; i < requires.length; i++) {
            if (r.equalsIgnoreCase(requires[i].value)) {
                return true;
            }
        }
        return false;
    }

    public final String getValue() {
        return value;
    }

    public final boolean equals(final Object o) {
        if (o instanceof Require == false) {
            return false;
        }
        final Require other = (Require) o;
        return value.equals(other.value);
    }

    public final int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
