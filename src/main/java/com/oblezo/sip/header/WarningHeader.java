/*
 * Parses and formats a Warning value made of a numeric code, an agent token and a quoted text.
 * parse reads the code up to the first space or tab and checks that it lies in 0..999. It then
 * reads the agent up to the next space or tab and scans for the closing quote, passing over quotes
 * preceded by a backslash. getValue writes the three parts back with the text re-quoted, and
 * equality and hashing use all three.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class WarningHeader extends Header {
	/**
	 * -1 marks a header whose code was never set.
	 */
	int code = -1;
	String agent;
	String text;
	static final char SPACE_TAB[] = { ' ', '\t' };

	public WarningHeader() {
		super("Warning");
	}

	public WarningHeader(int code, String agent, String text) {
		super("Warning");
		this.code = code;
		this.agent = agent;
		this.text = text;
		// The values are stored as given; only parse checks the 0..999 range.
		markReadOnly();
	}

	public static WarningHeader parse(HeaderTokenizer tokenizer) throws UaException {
		return parseInto(new WarningHeader(), tokenizer);
	}

	private static WarningHeader parseInto(WarningHeader newheader, HeaderTokenizer tokenizer) throws UaException {
		tokenizer.consumeToken("Warning");
		tokenizer.skipWhitespace();
		if (tokenizer.isAtEnd())
			return null;

		int i = tokenizer.indexOfAnyOf(SPACE_TAB);
		if (i == -1)
			throw new UaException("'Warning' can't find space after digit code, " + tokenizer.withCursorMarker());

		String scode = tokenizer.substringRange(tokenizer.pos, i).trim();
		tokenizer.pos = i + 1;

		try {
			// A non-numeric code such as "abc" becomes a UaException.
			newheader.code = Integer.parseInt(scode);
		} catch (NumberFormatException e) {
			throw new UaException("'warning' expected number, " + tokenizer.withCursorMarker());
		}

		if (newheader.code < 0 || newheader.code > 999)
			throw new UaException("warning code must be in range 0..999, not: " + newheader.code);

		// The cursor goes back to the separator itself, and skipWhitespace then steps over it and
		// any further blanks before the agent.
		tokenizer.pos = i;
		tokenizer.skipWhitespace();

		i = tokenizer.indexOfAnyOf(SPACE_TAB);
		if (i == -1)
			throw new UaException("'warning' no SP after code," + tokenizer.withCursorMarker());
		// The agent is kept untrimmed; it cannot hold blanks because a space or tab ends it.
		newheader.agent = tokenizer.substringRange(tokenizer.pos, i);
		tokenizer.pos = i + 1;

		tokenizer.skipWhitespace();
		// After the agent and its trailing blanks, the text must open with '"'.
		if (!tokenizer.matchesChar('"'))
			throw new UaException("'warning' can't find the first \", " + tokenizer.withCursorMarker());
		// skip quotes escaped with a backslash
		int j = tokenizer.pos;
		// For "a\"b" in quotes, the first quote found has a backslash before it, so the search
		// restarts from there and stops at the final quote.
		do {
			i = tokenizer.indexOfCharFrom('"', j + 1);
			if (i == -1)
				throw new UaException("'warning' can't find the second \", " + tokenizer.withCursorMarker());
			// i - 1 never falls before the opening quote, because every search starts after it.
			if (tokenizer.charAt(i - 1) != '\\')
				break;
			// Moves the search start to the escaped quote. The cursor stays at the opening
			// quote, so substring starts after it.
			j = i;
		} while (true);

		// The text leaves out both quotes but keeps any escape backslashes exactly as they were.
		newheader.text = tokenizer.substringRange(tokenizer.pos + 1, i);
		tokenizer.pos = i + 1;
		tokenizer.skipWhitespace();

		newheader.markReadOnly();
		return newheader;
	}

	@Override
	public final String getValue() {
		// The stored text goes back between quotes unchanged, so the escapes that parse kept
		// appear again as they were.
		return Integer.toString(this.code) + " " + this.agent + " \"" + this.text + "\"";
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof WarningHeader) {
			WarningHeader wh = (WarningHeader) obj;
			return this.code == wh.code
					&& this.agent.equals(wh.agent)
					&& this.text.equals(wh.text);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = this.code;
		h = h * 29 + (this.agent != null ? this.agent.hashCode() : 0);
		h = h * 29 + (this.text != null ? this.text.hashCode() : 0);
		return h;
	}
}
