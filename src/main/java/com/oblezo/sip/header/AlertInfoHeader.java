/*
 * Parses and formats an Alert-Info value of the form <uri> followed by parameters. parse requires
 * the angle brackets, keeps the trimmed text between them as uri, and passes the rest to the
 * inherited parameter parser before marking the header read-only. getValue puts the brackets back
 * and appends the stored parameters.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class AlertInfoHeader extends ParametrizedHeader {
	String uri;

	public AlertInfoHeader() {
		super("Alert-Info");
	}

	public static AlertInfoHeader parse(HeaderTokenizer tokenizer) throws UaException {
		AlertInfoHeader newheader = new AlertInfoHeader();
		tokenizer.consumeToken("Alert-Info");
		tokenizer.skipWhitespace();
		if (tokenizer.isAtEnd())
			return null;

		// After whitespace, the value must start with '<'. Otherwise a UaException with the
		// cursor-marked text is thrown.
		if (!tokenizer.matchesChar('<'))
			throw new UaException("Call-Info: inspected '<' :" + tokenizer.withCursorMarker());
		int i = tokenizer.indexOfChar('>');
		if (i == -1)
			throw new UaException("Call-Info: can't find '>' :" + tokenizer.withCursorMarker());
		// pos still points at '<', so pos + 1 skips it, and the first '>' ends the uri. For
		// example, "< tone.wav >;p=1" gives uri "tone.wav" and leaves ";p=1" for parseParams.
		newheader.uri = tokenizer.substringRange(tokenizer.pos + 1, i).trim();
		tokenizer.pos = i + 1;
		newheader.parseParams(tokenizer, false);
		newheader.markReadOnly();
		return newheader;
	}

	@Override
	public final String getValue() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(uri).append('>');
		appendParams(sb);
		return sb.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof AlertInfoHeader) {
			AlertInfoHeader h = (AlertInfoHeader) obj;
			return uri.equals(h.uri) && paramsEqual(h);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = super.hashCode();
		h = h * 29 + (uri != null ? uri.hashCode() : 0);
		return h;
	}
}
