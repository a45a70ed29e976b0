package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class ContentTypeHeader extends ParametrizedHeader{

    String mediaType;
    String mediaSubType;

    public ContentTypeHeader() {
        super("Content-Type");
    }

    public ContentTypeHeader(String body) throws UaException {
        super("Content-Type");
        parseInto(this, new HeaderTokenizer(body));
        // Headers built from a string stay writable, unlike parsed ones, which parse() marks
        // read-only.
        this.readOnly = false;
    }

    /**
     * Parses 'Content-Type' or 'c:' header into a new one.
     */
    public static ContentTypeHeader parse(HeaderTokenizer tk) throws UaException {
        return parseInto(new ContentTypeHeader(), tk);
    }

    private static ContentTypeHeader parseInto(ContentTypeHeader h, HeaderTokenizer tk) throws UaException {
//        Content-Type = ( "Content-Type" | "c" ) HCOLON media-type
//        media-type = m-type SLASH m-subtype *(SEMI m-parameter)
//        m-type = discrete-type | composite-type
//        discrete-type = "text" | "image" | "audio" | "video"| "application" | extension-token
//        composite-type = "message" | "multipart" | extension-token
//        extension-token = ietf-token | x-token
//        ietf-token = token
//        x-token = "x-" token
//        m-subtype = extension-token | iana-token
//        iana-token = token
//        m-parameter = m-attribute EQUAL m-value
//        m-attribute = token
//        m-value = token | quoted-string
//        quoted-string = SWS DQUOTE *(qdtext | quoted-pair ) DQUOTE
//        qdtext = LWS | %x21 | %x23-5B | %x5D-7E | UTF8-NONASCII
//        quoted-pair = "\" (%x00-09 | %x0B-0C| %x0E-7F)

        tk.consumeEither("Content-Type", "c");
        // The media type is everything up to the first '/', so the slash is required.
        int indexOfSlash = tk.indexOfChar('/');
        if (indexOfSlash == -1) {
            throw new UaException("ContentType: '/' expected:" + tk.withCursorMarker());
        }
        h.mediaType = tk.substringRange(tk.pos, indexOfSlash).trim();
        tk.pos = indexOfSlash + 1;
        // Parameters start at the first ';' after the slash; without one, the rest of the line is
        // the subtype.
        int indexOfSemicolon = tk.indexOfChar(';');
        if (indexOfSemicolon != -1) { // we have properties
            h.mediaSubType = tk.substringRange(tk.pos, indexOfSemicolon).trim();
        } else { // no properties
            h.mediaSubType = tk.substringFrom(tk.pos).trim();
        }
        if (indexOfSemicolon != -1) {
            tk.pos = indexOfSemicolon;
            h.parseParams(tk, false);
        }
        h.markReadOnly();
        return h;
    }

    public final String getValue() {
        StringBuilder sb = new StringBuilder();
        // Example: type "text", subtype "plain" and a charset parameter give "text/plain" followed
        // by the parameter list.
        sb.append(this.mediaType).append('/').append(this.mediaSubType);
        appendParams(sb);
        return sb.toString().trim();
    }

    /**
     * Return media type.
     * @return Part of Url before "/"
     */
    public final String ensureParams() {
        return this.mediaType;
    }

    /**
     * Return media sub-type.
     *
     * @return media subtype (part after "/" but before ";")
     */
    public final String getMediaSubType() {
        return this.mediaSubType;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ContentTypeHeader))
            return false;
        ContentTypeHeader that = (ContentTypeHeader) obj;
        if (!this.mediaType.equals(that.mediaType))
            return false;
        if (!this.mediaSubType.equals(that.mediaSubType))
            return false;
        return this.paramsEqual(that);
    }

    public final int hashCode() {
        // The parameter hash from the superclass is mixed in first, then the type and subtype,
        // each after a multiply by 29.
        int h = super.hashCode();
        h *= 29;
        h += this.mediaType != null ? this.mediaType.hashCode() : 0;
        h *= 29;
        h += this.mediaSubType != null ? this.mediaSubType.hashCode() : 0;
        return h;
    }

}
