/*
 * Keys a server transaction on three fields: the top Via branch without its 7-character prefix,
 * the lowercased sent-by host (with a port only when it is not the default), and the method. ACK
 * is folded into INVITE so that an ACK looks up the same key as its INVITE. asInvite derives an
 * INVITE key by cloning this one, and the to-tag queries throw UnsupportedOperationException.
 */
package com.oblezo.transaction;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.ViaHeader;
import com.oblezo.useragent.UaException;

public final class LegacyServerTransactionId extends ServerTransactionId implements
		Cloneable {
	String branch; // without the 'z9hG4bK' prefix
	String sentBy; // either host or host:port depended on per-message port
	String method;
	int hash; // hash cache

	private LegacyServerTransactionId(SipRequest request) throws UaException {
		ViaHeader via = request.getTopVia();
		branch = via.getParam("branch");
		if (branch == null)
			throw new UaException(
					"ServerTransactionId.New: top Via without branch");
		// substring(7) needs a branch of at least seven characters;
		// ServerTransactionId.fromRequest builds this class only when the branch starts with
		// "z9hG4bK".
		branch = branch.substring(7);
		sentBy = via.getHost().toLowerCase();
		if (!via.isDefaultPort())
			sentBy += ":" + via.getPort();
		method = request.getMethod();
		if (method.equals("ACK"))
			method = "INVITE";
	}

	/**
	 * The unused byte only gives this package-visible constructor a signature distinct from the
	 * private one it delegates to.
	 */
	LegacyServerTransactionId(SipRequest request, byte unused) throws UaException {
		this(request);
	}

	@Override
	public final boolean isOldFormat() {
		return false;
	}

	@Override
	public final boolean hasToTag() {
		throw new UnsupportedOperationException(
				"Works only if isOldFormat() returns true");
	}

	@Override
	public final void disableToTagMatch() {
		throw new UnsupportedOperationException(
				"Works only if isOldFormat() returns true");
	}

	@Override
	public final ServerTransactionId asInvite() {
		LegacyServerTransactionId clone = null;
		try {
			clone = (LegacyServerTransactionId) this.clone();
			clone.method = "INVITE";
			// The clone copies the cached hash, which was computed for the old method, so the hash
			// is reset and recomputed on next use.
			clone.hash = 0;
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

	@Override
	public final String toString() {
		return new StringBuffer().append("stid:").append(branch).append('#')
				.append(sentBy).append('#').append(method).toString();
	}

	@Override
	public final boolean equals(Object obj) {
		boolean b = false;
		if (obj instanceof LegacyServerTransactionId) {
			LegacyServerTransactionId i = (LegacyServerTransactionId) obj;
			if (branch.equals(i.branch) && sentBy.equals(i.sentBy)
					&& method.equals(i.method)) {
				b = true;
			}
		}
		return b;
	}

	@Override
	public final int hashCode() {
		if (hash == 0) {
			hash = sentBy.hashCode();
			hash = hash * 29 + branch.hashCode();
			hash = hash * 29 + method.hashCode();
		}
		return hash;
	}
}
