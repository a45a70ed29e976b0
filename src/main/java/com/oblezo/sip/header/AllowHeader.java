/*
 * Holds one method name from an Allow header. parse takes the trimmed text up to the next comma,
 * and contains checks an array of such headers for a method name, ignoring case.
 */
package com.oblezo.sip.header;

public final class AllowHeader extends Header {
	String method;

	public AllowHeader() {
		super("Allow");
	}

	public AllowHeader(String value) {
		super("Allow");
		parse(this, new HeaderTokenizer(value));
		// parse has called markReadOnly, so this line reopens a header built from a string for
		// further changes.
		readOnly = false;
	}

	public static AllowHeader parse(AllowHeader newheader, HeaderTokenizer tokenizer) {
		tokenizer.consumeToken("Allow");
		tokenizer.skipWhitespace();
		if (tokenizer.isAtEnd())
			return null;

		// Only the first method is taken. For "INVITE, ACK" the method is INVITE, and the cursor
		// stays on the comma for the next entry.
		int i = tokenizer.indexOfChar(',');
		if (i == -1) {
			newheader.method = tokenizer.substringFrom(tokenizer.pos).trim();
			tokenizer.pos = tokenizer.length;
		} else {
			newheader.method = tokenizer.substringRange(tokenizer.pos, i).trim();
			tokenizer.pos = i;
		}

		newheader.markReadOnly();
		return newheader;
	}

	public static boolean contains(AllowHeader hArray[], String string) {
		for (int i = 0; i < hArray.length; i++)
			if (string.equalsIgnoreCase(hArray[i].method))
				return true;

		return false;
	}

	@Override
	public final String getValue() {
		return method;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof AllowHeader) {
			AllowHeader h = (AllowHeader) obj;
			return method.equals(h.method);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return method != null ? method.hashCode() : 0;
	}
}
