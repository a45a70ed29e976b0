/*
 * Checked exception thrown when attribute bytes fail a length or encoding check.
 */
package com.oblezo.stun.attribute;

public final class StunException extends Exception {
	public StunException(final String message) {
		super(message);
	}

}
