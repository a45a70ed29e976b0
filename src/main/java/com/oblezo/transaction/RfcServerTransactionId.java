/*
 * Keys a server transaction on request fields instead of a branch. The fields are the request-URI
 * address, Call-ID, From and To tags, the CSeq number, the method with ACK folded into INVITE, and
 * the top Via host, branch and port. equals, hashCode and toString all respect toTagMatch, so
 * after disableToTagMatch the key is treated as having no To tag. asInvite clones the key with
 * method INVITE and no To tag.
 */
package com.oblezo.transaction;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.ViaHeader;
import com.oblezo.useragent.UaException;

public final class RfcServerTransactionId extends ServerTransactionId implements
		Cloneable {
	String address; // scheme + user + host + port
	String callId; // Call-Id of the request
	long cseq; // CSeq number of the request
	String fromTag; // From tag of the request
	String toTag;// To tag of the request, if any
	/**
	 * Starts true; once cleared, this key's To tag is left out of equals, hashCode and toString.
	 */
	boolean toTagMatch;
	String method; // Matched Method (e.g. INVITE/ACK match INVITE, but others
					// want to EQUAL)
	String via; // host, branch and port of the top Via.
	int hash;

	private RfcServerTransactionId(SipRequest request) throws UaException {
		SipURL url = request.getRequestUri();
		StringBuffer buffer = new StringBuffer();
		
		if (url.hasScheme())
			buffer.append(url.getScheme()).append(':');
		if (url.hasUser())
			buffer.append(url.getUser()).append('@');
		
		buffer.append(url.getHost().toLowerCase());

		// A port of 5060 and an absent port both produce only the host, so "sip:bob@Host:5060" and
		// "sip:bob@host" both give the address "sip:bob@host".
		if (url.hasPort() && url.getPort() != 5060 /* default port */)
			buffer.append(':').append(url.getPort());
		address = buffer.toString();
		callId = request.getCallId();
		fromTag = request.getFromHeader().getParam("tag");
		toTag = request.getToHeader().getParam("tag");
		toTagMatch = true;
		cseq = request.getCSeqHeader().getSeqNumber();
		method = request.getMethod();
		if (method.equals("ACK"))
			method = "INVITE";
		ViaHeader via = request.getTopVia();
		buffer = new StringBuffer();
		// The Via part is the lowercased host, then ";" and the full branch if one is present,
		// then ":port" unless the port is 5060. For example, host a.b, branch x and port 5070 give
		// "a.b;x:5070".
		buffer.append(via.getHost().toLowerCase());
		String branch = via.getParam("branch");
		if (branch != null)
			buffer.append(';').append(branch);
		if (via.getPort() != 5060 /* default port */) {
			buffer.append(':').append(via.getPort());
        }
        this.via = buffer.toString();
    }

	RfcServerTransactionId(SipRequest request, byte unused) throws UaException {
		this(request);
	}

    @Override
    public final boolean isOldFormat() { return true; }
    @Override
    public final boolean hasToTag() { return toTag != null; }
    @Override
    public final void disableToTagMatch() { if (toTagMatch) hash = 0; toTagMatch = false; }
    @Override
    public final ServerTransactionId asInvite() {
        RfcServerTransactionId i = null;
        try {
            i = (RfcServerTransactionId) this.clone();
            i.method = "INVITE";
            // Clearing the To tag lets this key equal one built from a request that carries no To
            // tag.
            i.toTag = null;
            i.hash = 0;
        }
        catch (CloneNotSupportedException ignore) {}
        return i;
    }

	@Override
    public final int hashCode() {
        if (hash == 0) {
            hash = address.hashCode(); // destination
            hash = hash * 29 + callId.hashCode();
            // The CSeq number is cast to int, so only its low 32 bits affect the hash; equals
            // still compares the full long.
            hash = hash * 29 + (int)cseq;
            hash = hash * 29 + method.hashCode();
            hash = hash * 29 + via.hashCode();
            hash = hash * 29 + ((toTagMatch && toTag != null) ? toTag.hashCode() : 0);
            hash = hash * 29 + ((fromTag != null) ? fromTag.hashCode() : 0);
        }
        return hash;
    }
	
	@Override
    public final boolean equals(Object o) {
        boolean b = false;
        if (o instanceof RfcServerTransactionId) {
            RfcServerTransactionId i = (RfcServerTransactionId)o;
            if (address.equals(i.address))
                if (callId.equals(i.callId))
                    if ((fromTag==null) ? i.fromTag==null : fromTag.equals(i.fromTag)) {
                        // Only this key's toTagMatch is checked. With matching off, this key acts
                        // as if it had no To tag, so it equals only a key whose toTag is null.
                        String faketag = (toTagMatch) ? toTag : null;
                        if ((faketag==null) ? i.toTag==null : faketag.equals(i.toTag))
                            if (cseq == i.cseq)
                                if (method.equals(i.method))
                                    if (via.equals(i.via))
                                        b = true;
                    }
        }
        return b;
    }

	@Override
    public final String toString() {
        return new StringBuffer()
            .append("stid:").append(address).append('#')
                .append(callId).append('#').append(fromTag).append('#')
                .append(toTagMatch ? toTag : null).append('#')
            .append(cseq).append(':').append(method).append('#')
            .append(via)
            .toString();
    }
}
