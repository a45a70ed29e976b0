/*
 * Reads one option tag from an Unsupported header. The tag runs up to the first space, tab or
 * comma, and the whitespace after it is skipped so the cursor rests on what follows. getValue
 * returns the tag, and equality and hashing use only it.
 */
package com.oblezo.sip.header;

public final class UnsupportedHeader extends Header {
	String option;
	/**
	 * Any one of these characters ends an option tag.
	 */
	static final char DELIMITERS[] = {' ', '\t', ','};

	public UnsupportedHeader() {
		super("Unsupported");
	}

	public static UnsupportedHeader parse(HeaderTokenizer tokenizer) {
		UnsupportedHeader newheader = new UnsupportedHeader();
		tokenizer.consumeToken("Unsupported");
		tokenizer.skipWhitespace();
		// Returns null when no tag follows the name.
		if (tokenizer.isAtEnd())
			return null;

		int i = tokenizer.indexOfAnyOf(DELIMITERS);
		if (i == -1) {
			// The tag is kept untrimmed. Leading whitespace was already skipped, and the
			// delimiters stop it before any trailing blank.
			newheader.option = tokenizer.substringFrom(tokenizer.pos);
			tokenizer.pos = tokenizer.length;
		} else {
			newheader.option = tokenizer.substringRange(tokenizer.pos, i);
			tokenizer.pos = i;
		}

		// After this step the cursor sits on a comma or on the next token, ready for the caller.
		tokenizer.skipWhitespace();

		newheader.markReadOnly();
		return newheader;
	}

	@Override
	public final String getValue() {
		return option;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof UnsupportedHeader) {
			UnsupportedHeader h = (UnsupportedHeader) obj;
			return option.equals(h.option);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return option != null ? option.hashCode() : 0;
	}
}
