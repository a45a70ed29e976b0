/*
 * Wraps an AuthChallenge as the WWW-Authenticate header. The header text comes from the
 * challenge's toHeader, and getChallenge returns that same object. clone, equality and hashing all
 * go through the challenge.
 */
package com.oblezo.sip.header;

import com.oblezo.crypto.AuthChallenge;

public final class WwwAuthenticateHeader extends Header {
	AuthChallenge challenge;

	public WwwAuthenticateHeader() {
		super("WWW-Authenticate");
	}

	@Override
	public final String getValue() {
		return challenge.toHeader();
	}

	/**
	 * Returns the stored object itself, so callers share it with this header.
	 */
	public final AuthChallenge getChallenge() {
		return challenge;
	}

	@Override
	public final Object clone() {
		WwwAuthenticateHeader h = (WwwAuthenticateHeader) super.clone();
		// The copy holds the result of challenge.clone() instead of the shared reference.
		h.challenge = (AuthChallenge) this.challenge.clone();
		return h;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj != null && obj instanceof WwwAuthenticateHeader) {
			WwwAuthenticateHeader hdr = (WwwAuthenticateHeader) obj;
			return this.challenge.equals(hdr.challenge);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// A header with no challenge yet hashes to 0.
		return challenge != null ? challenge.hashCode() : 0;
	}
}
