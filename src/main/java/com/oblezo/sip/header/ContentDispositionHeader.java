/*
 * Parses and formats a Content-Disposition value: a disposition type followed by parameters. The
 * type ends at the first ';'. The remaining text goes to the inherited parameter parser, and then
 * the header is marked read-only. getValue writes the type back with every stored parameter.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class ContentDispositionHeader extends ParametrizedHeader {
	String disposition;

	public ContentDispositionHeader() {
		super("Content-Disposition");
	}

	public static ContentDispositionHeader parse(HeaderTokenizer tokenizer) throws UaException {
		ContentDispositionHeader newheader = new ContentDispositionHeader();
		tokenizer.consumeToken("Content-Disposition");
		tokenizer.skipWhitespace();
		if (tokenizer.isAtEnd())
			return null;

		// Only ';' ends the type. So "session;handling=required" gives "session" and leaves
		// ";handling=required" for parseParams.
		int i = tokenizer.indexOfChar(';');
		newheader.disposition = i == -1 ? tokenizer.substringFrom(tokenizer.pos).trim() : tokenizer.substringRange(tokenizer.pos, i).trim();
		// When there is no ';', the cursor jumps to the end and parseParams finds nothing to read.
		tokenizer.pos = i != -1 ? i : tokenizer.length;
		newheader.parseParams(tokenizer, false);
		newheader.markReadOnly();
		return newheader;
	}

	@Override
	public final String getValue() {
		StringBuilder sb = new StringBuilder();
		sb.append(disposition);
		appendParams(sb);
		return sb.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof ContentDispositionHeader) {
			ContentDispositionHeader h = (ContentDispositionHeader) obj;
			return disposition.equals(h.disposition)
					&& paramsEqual(h);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = super.hashCode();
		h = h * 29 + (disposition != null ? disposition.hashCode() : 0);
		return h;
	}
}
