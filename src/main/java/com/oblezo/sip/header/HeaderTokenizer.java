/*
 * Scans a header string with a single cursor, pos, which header parsers both read and assign
 * directly between calls. Reading methods such as readUntilSeparator, readQuotedString,
 * consumeToken and consumeComma start at pos and advance it past what they consume. The indexOf
 * methods only search from pos and leave it alone, so callers pair a search with substringRange
 * and then set pos themselves. length is cached from the input once in the constructor.
 */
package com.oblezo.sip.header;

/**
 * The methods of this class are designed for high-performance parsing of headers' value fields
 */
public final class HeaderTokenizer {

    /**
     * Cached input length; parsers also assign it to pos to mark the whole input as consumed.
     */
    public int length; //Optimization: cache length
    private String input;
    /**
     * Current scan position, from 0 to length; public so parsers can reposition it after a search.
     */
    public int pos;
    /**
     * Characters that end a token for readUntilSeparator: space, tab, comma and semicolon.
     */
    static final char[] SEPARATORS = {' ', '\t', ',', ';'};

    public HeaderTokenizer(final String input) {
        this.input = input;
        this.length = input.length();
        this.pos = 0;    //initial value of position
    }

    public final boolean hasMore() {
        return this.pos < this.length;
    }

    /**
     * Returns the text from pos to the next separator and leaves pos on that separator,
     * unconsumed. If pos already sits on a separator the result is empty. Example: for 'abc;x' at
     * pos 0 it returns 'abc' with pos 3.
     */
    public final String readUntilSeparator() {
        String ret;
        final int ind = indexOfAnyOf(SEPARATORS);
        if (ind == -1) {
            ret = this.input.substring(pos);    //last token
            pos = this.length;
        } else {
            ret = this.input.substring(this.pos, ind);
            pos = ind;
        }
        return ret;
    }

    //The last token in input may not terminated
    public final String readQuotedString() {
        String ret = "";
        // Returns an empty string with pos unchanged when pos is not on a quote. pos must be below
        // length because charAt is called unchecked.
        if (input.charAt(pos) == '"') {
            int quotePos = pos + 1;
            while (true) {
                quotePos = input.indexOf('"', quotePos);
                //this indicates an error, but let's assume it is caller's responsibility to do
                if (quotePos == -1) {
                    ret = substringFrom(pos + 1);
                    pos = this.length;
                    break;
                }
                //this is not the closing quote, its just a quote's character in string
                if (input.charAt(quotePos - 1) == '\\') {
                    quotePos++;
                } else {
                    ret = substringRange(pos + 1, quotePos);
                    pos = quotePos + 1;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Bounds-checked peek: false at the end of input instead of throwing as currentChar would.
     */
    public final boolean matchesChar(char ch) {
        if (pos < length) {
            if (input.charAt(pos) == ch) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAtEnd() {
        return pos >= this.length;
    }

    /**
     * Unchecked: String.charAt throws StringIndexOutOfBoundsException when pos is at or past
     * length.
     */
    public final char currentChar() {
        return input.charAt(pos);
    }

    //SIP specific
    public final void skipWhitespace() {
        // Skips only spaces and tabs and stops quietly at the end of input.
        while (this.pos < this.length) {
            final char ch = this.input.charAt(this.pos);
            if (ch == ' ' || ch == '\t') {
                this.pos++;
            } else {
                break;
            }
        }
    }

    public final char charAt(final int index) {
        return this.input.charAt(index);
    }

    //Consumes the caseless header name at the current position and the colon after it
    public final boolean consumeToken(final String str) {
        final int startPos = this.pos;
        // indexOfIgnoreCase searches forward from pos, so the name only counts when its first
        // match is exactly at pos. For 'Path : x' at pos 0 it matches, and the space before the
        // colon is skipped.
        if (this.indexOfIgnoreCase(str) == this.pos) {
            this.pos += str.length();
            skipWhitespace();
            // Expects a colon after the name, so a bare name at the end of the input returns
            // false.
            if (this.pos < this.length && this.input.charAt(this.pos) == ':') {
                this.pos++;
                skipWhitespace();
                return true;
            }
        }
        // Any failure restores the cursor so the caller can try another name, which consumeEither
        // depends on.
        this.pos = startPos;
        return false;
    }

    /**
     * Tries the full name first, then the alternative; if both fail, pos stays where it was.
     */
    public final boolean consumeEither(final String s1, final String s2) {
        return consumeToken(s1) || consumeToken(s2);
    }

    public final boolean consumeComma() {
        boolean ret = false;
        if (this.pos < this.length && this.input.charAt(this.pos) == ',') {
            pos++;
            ret = true;
        }
        return ret;
    }

    public final int indexOfChar(final char ch) {
        return indexOfCharFrom(ch, this.pos);
    }

    public final int indexOfCharFrom(final char ch, final int from) {
        return this.input.indexOf(ch, from);
    }

    /**
     * Case-insensitive search for what, starting at pos. Returns -1 as soon as a candidate would
     * run past the end of input, since no later start can fit either. Example: 'RAck' in 'rack: 1'
     * from pos 0 returns 0.
     */
    public final int indexOfIgnoreCase(final String what) {
        int ret = -1;
        final int beg = pos;
        final char firstCh = Character.toLowerCase(what.charAt(0));
        final int len = what.length();
        for (int i = beg; i < this.length; i++) {
            final char ch = Character.toLowerCase(input.charAt(i));
            if (ch == firstCh) {
                boolean match = true;
                for (int j = 1; j < len; j++) {
                    if (i + j >= this.length) {
                        return ret;
                    }
                    if (Character.toLowerCase(what.charAt(j)) != Character.toLowerCase(input.charAt(i + j))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first index at or after pos holding any of the given characters, or -1; pos is
     * not moved.
     */
    public final int indexOfAnyOf(final char[] what) {
        int ret = -1;
        for (int i = this.pos; i < this.length; i++) {
            final char ch = this.input.charAt(i);
            for (int j = 0; j < what.length; j++) {
                if (ch == what[j]) {
                    ret = i;
                    break;
                }
            }
            if (ret != -1) {
                break;
            }
        }
        return ret;
    }

    /**
     * Searches the whole input from its end, ignoring pos.
     */
    public final int lastIndexOfCloseParen() {
        return this.input.lastIndexOf(')');
    }

    public final String substringFrom(final int from) {
        return this.input.substring(from);
    }

    public final String substringRange(final int from, final int to) {
        return this.input.substring(from, to);
    }

    /**
     * Returns the input with '<@>' inserted at the cursor, e.g. 'RSeq: <@>x' for input 'RSeq: x'
     * at pos 6.
     */
    public final String withCursorMarker() {
        return input.substring(0, pos) + "<@>" + input.substring(pos);
    }

    /**
     * Returns the whole input regardless of pos.
     */
    @Override
    public final String toString() {
        return this.input;
    }
}
