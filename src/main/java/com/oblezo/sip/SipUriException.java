/*
 * Checked exception type that carries an optional detail message.
 */
package com.oblezo.sip;

public final class SipUriException extends Exception {

	public SipUriException() {

	}

	public SipUriException(String detail) {
		super(detail);
	}

}
