/*
 * Parses a Content-Language header value into a primary language tag and optional dash-separated
 * subtags, and rebuilds the same text from them. parse reads only up to the first comma, so for a
 * list it leaves the tokenizer on that comma for the caller. equals, hashCode and clone all work
 * on the split parts rather than on the raw text.
 */
package com.oblezo.sip.header;

import java.util.StringTokenizer;

/**
 * ContentLanguageHeader holds a language tag of the Content-Language header.
 */
public final class ContentLanguageHeader extends Header {
    
    /**
     * primary subtag (prefix)
     */
    String primaryTag;
    /**
     * sub tags, may be null
     */
    String[] subTags;
    
    public ContentLanguageHeader() {
        super("Content-Language");
    }
    
    /**
     * Parses 'Content-Language' header into a new one.
     */
    public static ContentLanguageHeader parse(HeaderTokenizer tk) {
        ContentLanguageHeader h = new ContentLanguageHeader();
        tk.consumeToken("Content-Language");
        tk.skipWhitespace();
        if (tk.isAtEnd())
            return null;
        // Only the first language of a comma list is taken: for "en-US, fr" the substring "en-US"
        // is split and pos stops on the comma. Without a comma, the rest of the input is used and
        // pos moves to the end.
        int indexOfComma = tk.indexOfChar(',');
        if (indexOfComma == -1) {
            h.expandCompactName(tk.substringFrom(tk.pos));
            tk.pos = tk.length;
        } else {
            h.expandCompactName(tk.substringRange(tk.pos, indexOfComma));
            tk.pos = indexOfComma;
        }
        
        h.markReadOnly();
        return h;
    }
    
    /**
     * Splits on '-' and trims each part: "en-US" gives primaryTag "en" and subTags {"US"}. "en"
     * leaves subTags null, which getValue, equals and hashCode treat as having no subtags.
     */
    private void expandCompactName(String s) {
        StringTokenizer st = new StringTokenizer(s, "-");
        int tokens = st.countTokens();
        primaryTag = st.nextToken().trim(); // get first part
        if (tokens > 1)
            subTags = new String[tokens - 1];
        int i = 0;
        while (st.hasMoreTokens()) {
            subTags[i++] = st.nextToken().trim();
        }
    }
    
    public final String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append(primaryTag);
        if (subTags != null)
            for (int i = 0; i < subTags.length; i++)
                sb.append('-').append(subTags[i]);
        return sb.toString();
    }
    
    public final Object clone() {
        ContentLanguageHeader h = (ContentLanguageHeader) super.clone();
        // The subtag array is copied so the clone and the original do not share it.
        if (this.subTags != null)
            h.subTags = this.subTags.clone();
        return h;
    }

    public final boolean equals(final Object obj) {
        if (! (obj instanceof ContentLanguageHeader))
            return false;
        ContentLanguageHeader b = (ContentLanguageHeader) obj;
        if (!this.primaryTag.equals(b.primaryTag))
            return false;
        // A null array equals only another null array; an empty array is not treated as null.
        if (this.subTags == null)
            return b.subTags == null;
        if (b.subTags == null || this.subTags.length != b.subTags.length)
            return false;
        for (int i = 0; i < this.subTags.length; i++)
            if (!this.subTags[i].equals(b.subTags[i]))
                return false;
        return true;
    }

    public final int hashCode() {
        int h = 0;
        if (this.primaryTag != null)
            h += this.primaryTag.hashCode();
        if (this.subTags != null) {
            for (int i = 0; i < this.subTags.length; i++) {
                // The running sum is multiplied by 29 before each subtag is added, so order
                // matters: {"a","b"} and {"b","a"} usually hash differently.
                h = h * 29;
                if (this.subTags[i] != null)
                    h += this.subTags[i].hashCode();
            }
        }
        return h;
    }

}
