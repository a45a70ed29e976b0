/*
 * Represents a CSeq header as a sequence number and a method name. Both the constructor and parse
 * reject a number outside 0 to 2^32-1 and mark the header read-only once it is filled. parse
 * expects the number, a space, then the method. getValue joins the two with one space, and
 * equality and hashing use both fields.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class CSeqHeader extends Header {
	long sequenceNumber;
	String method;

	public CSeqHeader() {
		super("CSeq");
	}

	public CSeqHeader(long sequenceNumber, String method) throws UaException {
		super("CSeq");
		// The mask catches values above 4294967295 and every negative long, since negatives have
		// high bits set; 4294967296 fails while 4294967295 passes.
		if ((sequenceNumber & 0xffffffff00000000L) != 0L)
			throw new UaException("sequenceNumber must be in range 0..2**32-1");

		this.sequenceNumber = sequenceNumber;
		this.method = method;
		markReadOnly();
	}

	public static CSeqHeader parse(CSeqHeader newheader, HeaderTokenizer tokenizer) throws UaException {
		tokenizer.consumeToken("CSeq");
		// The first space at or after the cursor ends the number, so a value with no space fails
		// at once.
		int i = tokenizer.indexOfChar(' ');
		if (i == -1)
			throw new UaException("Bad CSeq format: can't find ' '");

		try {
			// The text before the space is trimmed before parsing, and a non-numeric value becomes
			// a UaException carrying the parser's message.
			newheader.sequenceNumber = Long.parseLong(tokenizer.substringRange(tokenizer.pos, i).trim());
		} catch (NumberFormatException numberformatexception) {
			throw new UaException(numberformatexception.getMessage());
		}

		if ((newheader.sequenceNumber & 0xffffffff00000000L) != 0L)
			throw new UaException("sequenceNumber must be in range 0..2**32-1");

		tokenizer.pos = i + 1;
		tokenizer.skipWhitespace();
		// Everything after the space and any extra whitespace, trimmed, becomes the method.
		newheader.method = tokenizer.substringFrom(tokenizer.pos).trim();

		newheader.markReadOnly();
		return newheader;
	}

	@Override
	public final String getValue() {
		return this.sequenceNumber + " " + this.method;
	}

	public final long getSequenceNumber() {
		return this.sequenceNumber;
	}

	public final String getMethod() {
		return this.method;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof CSeqHeader) {
			CSeqHeader h = (CSeqHeader) obj;
			return this.method.equals(h.method)
					&& this.sequenceNumber == h.sequenceNumber;
		}

		return false;
	}

	@Override
	public final int hashCode() {
		// The int cast keeps the low 32 bits, which after the range check hold the whole number.
		int h = (int) this.sequenceNumber;
		h = h * 29 + (this.method != null ? this.method.hashCode() : 0);
		return h;
	}

    /**
     * Returns the same value as getSequenceNumber.
     */
    public final long getSeqNumber() {
        return getSequenceNumber();
    }
}
