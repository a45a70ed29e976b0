/*
 * Parses and renders one media range of an Accept header, keeping the text before the '/' as type
 * and the text after it as subtype, with any trailing parameters handled by the inherited
 * parameter code. The string constructor and the static parse both go through parseMediaRange. It
 * consumes the header name, splits the range, moves the shared tokenizer cursor to the first value
 * delimiter and then parses parameters. getValue rebuilds type/subtype plus parameters, and equals
 * and hashCode use the same three parts.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class AcceptHeader extends ParametrizedHeader {
    String type;
    String subtype;

    public AcceptHeader() {
        super("Accept");
    }

    /**
     * The tokenizer covers the full header text, so headerStr is expected to start with the Accept
     * name. The value parseMediaRange returns is ignored, and for an empty value type and subtype
     * stay null.
     */
    public AcceptHeader(final String headerStr) throws UaException {
        super("Accept");
        final HeaderTokenizer headerStrTok = new HeaderTokenizer(headerStr);
        parseMediaRange(this, headerStrTok);
        this.readOnly = false;
    }

    /**
     * Returns null when nothing follows the name, otherwise the passed header filled in and marked
     * read-only. Throws UaException when the range has no '/'.
     */
    private static AcceptHeader parseMediaRange(AcceptHeader header, final HeaderTokenizer headerStrTok) throws UaException {
        headerStrTok.consumeToken("Accept");
        headerStrTok.skipWhitespace();
        if (headerStrTok.isAtEnd()) {
            header = null;
        } else {
            // Finds the end of the media range: the first value delimiter at or after the cursor,
            // or -1 when the range runs to the end of the input.
            final int ind = headerStrTok.indexOfAnyOf(ParametrizedHeader.VALUE_DELIMITERS);
            String mediarange;
            if (ind == -1) {
                //this is the last param in headerStr
                mediarange = headerStrTok.substringFrom(headerStrTok.pos).trim();
            } else {
                //parameters follow the media range
                mediarange = headerStrTok.substringRange(headerStrTok.pos, ind).trim();
            }
            final int sep = mediarange.indexOf("/");
            if (sep == -1) {
                throw new UaException("Accept: media range must contains '/':" + mediarange);
            }
            header.type = mediarange.substring(0, sep);
            header.subtype = mediarange.substring(sep + 1);
            // Leaves the cursor on the delimiter rather than past it so parseParams sees it, or at
            // the end when there is none.
            headerStrTok.pos = (ind != -1) ? ind : headerStrTok.length;
            header.parseParams(headerStrTok, false);
            header.markReadOnly();
        }
        return header;
    }

    public static AcceptHeader parse(final HeaderTokenizer headerStrTok) throws UaException {
        final AcceptHeader header = new AcceptHeader();
        return parseMediaRange(header, headerStrTok);
    }

    @Override
    public final String getValue() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.type).append('/').append(this.subtype);
        appendParams(sb);
        return sb.toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof AcceptHeader) {
            final AcceptHeader hdr = (AcceptHeader) obj;
            if (this.type.equals(hdr.type)) {
                if (this.subtype.equals(hdr.subtype)) {
                    if (paramsEqual(hdr)) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // Starts from the inherited hash and folds in type then subtype with multiplier 29; a null
        // field adds 0.
        int hc = super.hashCode();
        hc *= 29;
        hc += (this.type != null) ? this.type.hashCode() : 0;
        hc *= 29;
        hc += (this.subtype != null) ? this.subtype.hashCode() : 0;
        return hc;
    }

    public final String getMediaSubType() {
        return subtype;
    }
}
