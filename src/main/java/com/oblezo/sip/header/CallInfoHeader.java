/*
 * Parses and formats a Call-Info value of the form <uri> followed by parameters. The bracketed uri
 * is read first, and the remaining text then goes to the inherited parameter parser before the
 * header is marked read-only. getValue restores the brackets and appends every stored parameter.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class CallInfoHeader extends ParametrizedHeader {
	String uri;

	public CallInfoHeader() {
		super("Call-Info");
	}

	public static CallInfoHeader parse(HeaderTokenizer tokenizer) throws UaException {
		CallInfoHeader newheader = new CallInfoHeader();
		tokenizer.consumeToken("Call-Info");
		tokenizer.skipWhitespace();
		if (tokenizer.isAtEnd())
			return null;

		// Leading whitespace has been skipped, so the value must begin with '<'. Otherwise a
		// UaException is thrown.
		if (!tokenizer.matchesChar('<'))
			throw new UaException("Call-Info: inspected '<' :" + tokenizer.withCursorMarker());
		int i = tokenizer.indexOfChar('>');
		if (i == -1)
			throw new UaException("Call-Info: can't find '>' :" + tokenizer.withCursorMarker());
		// Skips the '<' at pos and trims up to the first '>'. So "< info >;purpose=icon" yields
		// "info", and the cursor moves just past '>'.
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
		if (obj instanceof CallInfoHeader) {
			CallInfoHeader h = (CallInfoHeader) obj;
			return uri.equals(h.uri)
					&& paramsEqual(h);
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
