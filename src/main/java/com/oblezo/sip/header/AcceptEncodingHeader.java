/*
 * Parses and formats one Accept-Encoding value. parse consumes the header name, reads the encoding
 * up to the first value delimiter, hands the rest to the inherited parameter parser and then marks
 * the header read-only. getValue rebuilds the text from the encoding and the q parameter only, and
 * equality and hashing combine the encoding with the inherited parameter state.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class AcceptEncodingHeader extends ParametrizedHeader {
	String encoding;

	public AcceptEncodingHeader() {
		super("Accept-Encoding");
	}

	public static AcceptEncodingHeader parse(HeaderTokenizer tokenizer) throws UaException {
		AcceptEncodingHeader newheader = new AcceptEncodingHeader();
		tokenizer.consumeToken("Accept-Encoding");
		tokenizer.skipWhitespace();
		// Only the name and whitespace were present, so null is returned instead of a header.
		if (tokenizer.isAtEnd())
			return null;

		int i = tokenizer.indexOfAnyOf(VALUE_DELIMITERS);
		newheader.encoding = i == -1 ? tokenizer.substringFrom(tokenizer.pos).trim() : tokenizer.substringRange(tokenizer.pos, i).trim();
		// The cursor is left on the delimiter, or at the end, so parseParams starts from there.
		tokenizer.pos = i != -1 ? i : tokenizer.length;
		newheader.parseParams(tokenizer, false);
		newheader.markReadOnly();
		return newheader;
	}

	/**
	 * Returns -1 when q is absent or not a number, and getValue then writes no q; for example
	 * q=0.5 gives 0.5f.
	 */
	private float getQValue() {
		float fq = -1F;
		String sq = getParam("q");
		if (sq != null)
			try {
				fq = Float.parseFloat(sq);
			} catch (Throwable _ex) {
			}
		return fq;
	}

	@Override
	public final String getValue() {
		StringBuilder sb = new StringBuilder();
		sb.append(encoding);
		float fq = getQValue();
		if (fq >= 0F)
			sb.append(";q=").append(fq);
		return sb.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof AcceptEncodingHeader) {
			AcceptEncodingHeader h = (AcceptEncodingHeader) obj;
			return paramsEqual(h) && (encoding != null ? encoding.equals(h.encoding) : h.encoding == null);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = super.hashCode();
		h = h * 29 + (encoding != null ? encoding.hashCode() : 0);
		return h;
	}
}
