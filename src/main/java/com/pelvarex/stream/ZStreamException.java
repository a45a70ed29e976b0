/*
 * IOException subtype that the Z streams throw when the coder returns an error code.
 */
package com.pelvarex.stream;

import java.io.IOException;

public final class ZStreamException extends IOException {
	public ZStreamException() {
		super();
	}

	public ZStreamException(final String s) {
		super(s);
	}
}
