/*
 * Wraps an AuthCredentials object as the Authorization header. The header text is what the
 * credentials render through toHeader, and clone, equality and hashing all go through the
 * credentials.
 */
package com.oblezo.sip.header;

import com.oblezo.crypto.AuthCredentials;

public final class AuthorizationHeader extends Header {
	AuthCredentials credentials;

	public AuthorizationHeader() {
		super("Authorization");
	}

	public AuthorizationHeader(AuthCredentials credentials) {
		super("Authorization");
		this.credentials = credentials;
	}

	@Override
	public final String getValue() {
		return credentials.toHeader();
	}

	@Override
	public final Object clone() {
		// The copy receives the result of credentials.clone() instead of sharing the original
		// reference.
		AuthorizationHeader h = (AuthorizationHeader) super.clone();
		h.credentials = (AuthCredentials) credentials.clone();
		return h;
	}

	@Override
	public final int hashCode() {
		return credentials != null ? credentials.hashCode() : 0;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof AuthorizationHeader) {
			AuthorizationHeader h = (AuthorizationHeader) obj;
			return credentials.equals(h.credentials);
		}
		return false;
	}
}
