/*
 * Parses and formats one Accept-Language value. The language range is read up to the first value
 * delimiter, and every space and tab inside it is removed. The remaining text goes to the
 * inherited parameter parser before the header is marked read-only. getValue writes the language
 * and, if present, its q value.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class AcceptLanguageHeader extends ParametrizedHeader {
	String language;

	public AcceptLanguageHeader() {
		super("Accept-Language");
	}

	public static AcceptLanguageHeader parse(HeaderTokenizer tokenizer) throws UaException {
		AcceptLanguageHeader newheader = new AcceptLanguageHeader();
		tokenizer.consumeToken("Accept-Language");
		tokenizer.skipWhitespace();
		// Returns null instead of an empty header when nothing follows the name.
		if (tokenizer.isAtEnd())
			return null;

		int i = tokenizer.indexOfAnyOf(VALUE_DELIMITERS);
		newheader.language = i == -1 ? tokenizer.substringFrom(tokenizer.pos).trim() : tokenizer.substringRange(tokenizer.pos, i).trim();
		String svalue = newheader.language;
		// strip inner spaces and tabs
		if (svalue.indexOf(' ') != -1 || svalue.indexOf('\t') != -1) {
			// The copy is built only when a blank is present, so "en - us" becomes "en-us" and a
			// value without blanks keeps its original string.
			StringBuilder sb = new StringBuilder();
			for (int u = 0; u < svalue.length(); u++) {
				char c = svalue.charAt(u);
				if (c != ' ' && c != '\t')
					sb.append(c);
			}

			svalue = sb.toString();
		}
		newheader.language = svalue;
		// The cursor moves to the delimiter, or to the end, so that parseParams can read what
		// follows.
		tokenizer.pos = i != -1 ? i : tokenizer.length;
		newheader.parseParams(tokenizer, false);
		newheader.markReadOnly();
		return newheader;
	}

	/**
	 * A missing q, or a q that Float.parseFloat rejects, yields -1, which getValue treats as no q.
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
		sb.append(language);
		float fq = getQValue();
		// Only q is written back, in float-to-string form, so an input of q=1 comes out as
		// ";q=1.0".
		if (fq >= 0F)
			sb.append(";q=").append(fq);
		return sb.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof AcceptLanguageHeader) {
			AcceptLanguageHeader h = (AcceptLanguageHeader) obj;
			return paramsEqual(h) && (language != null ? language.equals(h.language) : h.language == null);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = super.hashCode();
		h = h * 29 + (language != null ? language.hashCode() : 0);
		return h;
	}
}
