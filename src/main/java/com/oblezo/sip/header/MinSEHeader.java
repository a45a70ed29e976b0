/*
 * Holds the seconds of a Min-SE header together with optional parameters. parseInto splits the
 * body at the first ';': the part before it is the seconds, and parseParams reads the rest.
 * getValue prints the seconds and then the parameters.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

/**
 * The header for 'Min-SE'.
 */
public final class MinSEHeader extends ParametrizedHeader {

	/**
	 * Delta seconds from the request
	 */
	long seconds = -1;

	/**
	 * Creates a new instance of MinSEHeader
	 */
	public MinSEHeader() {
		super("Min-SE");
	}

	public MinSEHeader(long seconds) {
		super("Min-SE");
		this.seconds = seconds;
		this.markReadOnly();
	}

	public static MinSEHeader parseInto(MinSEHeader h, HeaderTokenizer tk)
			throws UaException {
		tk.consumeToken("Min-SE");
		tk.skipWhitespace();
		String sec;
		int posSemi = tk.indexOfChar(';');
		// For "300;refresher=uas", sec is "300" and pos stops on ';' so that parseParams sees the
		// parameters. Without a ';', pos moves to the end.
		if (posSemi != -1) {
			sec = tk.substringRange(tk.pos, posSemi).trim();
			tk.pos = posSemi;
		} else {
			sec = tk.substringFrom(tk.pos);
			tk.pos = tk.length;
		}
		try {
			h.seconds = Long.parseLong(sec.trim());
		} catch (Throwable t) {
			throw new UaException("Wrong Min-SE body: "
					+ tk.withCursorMarker());
		}
		h.parseParams(tk, false);
		h.markReadOnly();
		return h;
	}
	
    public final String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.seconds);
        appendParams(sb);
        return sb.toString();
    }

	/**
	 * Return value of the header, e.g. 300 for header Min-SE: 300;refesher=uas
	 * 
	 * @return value
	 */
	public final long ensureParams() {
		return seconds;
	}

	public final boolean equals(Object obj) {
		if (!(obj instanceof MinSEHeader))
			return false;
		MinSEHeader that = (MinSEHeader) obj;
		if (this.seconds != that.seconds)
			return false;
		return paramsEqual(that);
	}

	public final int hashCode() {
		int controlCode = super.hashCode();
		controlCode *= 29;
		controlCode += (int) seconds;
		return controlCode;
	}
    
}
