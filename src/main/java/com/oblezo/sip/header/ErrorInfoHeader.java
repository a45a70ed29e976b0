/*
 * Parses and prints an Error-Info header: a URI in angle brackets followed by optional parameters.
 * parse takes the text between the current character and the first '>' as the URI, then hands the
 * rest to parseParams. getValue rebuilds the bracketed form and appends the parameters again.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * Class for Error-Info header.
 */
public final class ErrorInfoHeader extends ParametrizedHeader{

    String uri;

    public ErrorInfoHeader() {
        super("Error-Info");
    }

    /**
     * Parses 'Error-Info' header into a new object.
     */
    public static ErrorInfoHeader parse(HeaderTokenizer tk) throws UaException {
        ErrorInfoHeader h = new ErrorInfoHeader();
        tk.consumeToken("Error-Info");
        tk.skipWhitespace();
        // An empty body yields null rather than a header, so callers must handle a null result.
        if (tk.isAtEnd())
            return null;
        if (!tk.matchesChar('<'))
            throw new UaException("Call-Info: inspected '<' :" + tk.withCursorMarker());
        int iofClose = tk.indexOfChar('>');
        if (iofClose == -1)
            throw new UaException("Call-Info: can't find '>' :" + tk.withCursorMarker());
        // For "<sip:err@h>;p=1" the URI is "sip:err@h", and pos moves past '>' so parseParams
        // starts at ";p=1".
        h.uri = tk.substringRange(tk.pos + 1, iofClose).trim();
        tk.pos = iofClose + 1;
        h.parseParams(tk, false);
        h.markReadOnly();
        return h;
    }
    
    public final String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(this.uri).append('>');
        appendParams(sb);
        return sb.toString();
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ErrorInfoHeader))
            return false;
        ErrorInfoHeader that = (ErrorInfoHeader) obj;
        if (!this.uri.equals(that.uri))
            return false;
        return paramsEqual(that);
    }

    /**
     * Mixes the parameter hash from the superclass, multiplied by 29, with the URI hash, matching
     * equals, which compares the URI and the parameters.
     */
    public final int hashCode() {
        int controlCode = super.hashCode();
        controlCode *= 29;
        if (this.uri != null)
            controlCode += this.uri.hashCode();
        return controlCode;
    }

}
