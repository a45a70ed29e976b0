package com.oblezo.sip.header;

/**
 * Holds a single Content-Encoding value as a plain string. getValue returns it unchanged, and
 * equality and hashing depend on it alone.
 */
public final class ContentEncodingHeader extends Header {
	String encoding;

	public ContentEncodingHeader() {
		super("Content-Encoding");
	}

	@Override
	public final String getValue() {
		return encoding;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof ContentEncodingHeader) {
			ContentEncodingHeader h = (ContentEncodingHeader) obj;
			return encoding.equals(h.encoding);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return encoding != null ? encoding.hashCode() : 0;
	}
}
