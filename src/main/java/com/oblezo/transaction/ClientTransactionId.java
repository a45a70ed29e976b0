/*
 * Identifies a client transaction by two things: the top Via branch with its "z9hG4bK" prefix
 * removed, and whether the CSeq method is CANCEL. A CANCEL and the request it refers to can share
 * a branch, and this flag keeps their keys apart. fromRequest is the only way to build one, and
 * equals and hashCode use exactly those two fields.
 */
package com.oblezo.transaction;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.ViaHeader;
import com.oblezo.useragent.UaException;

public final class ClientTransactionId extends TransactionKey {
	String branch; // without "z9hG4bK"
	boolean cancel;
	/**
	 * Zero means the hash has not been computed yet; hashCode fills it in on first use.
	 */
	int hash; // hash cache
	private ClientTransactionId() {
	}

	@Override
    public final String toString() {
        return new StringBuffer()
            .append("ctid:").append(cancel ? 'c' : '_').append(branch)
            .toString();
    }

	@Override
    public final boolean equals(Object obj) {
        boolean b = false;
        if (obj instanceof ClientTransactionId) {
            ClientTransactionId i = (ClientTransactionId)obj;
            if (cancel == i.cancel)
                if (branch.equals(i.branch))
                    b = true;
        }
        return b;
    }

	@Override
    public final int hashCode() {
        if (hash == 0) {
            // For example, branch "abc" with cancel true gives "abc".hashCode() * 29 + 1.
            hash = branch.hashCode() * 29 + (cancel ? 1 : 0);
        }
        return hash;
    }
	
	/** Creates the client transaction id of a message from the branch
     * of its top Via header.<br>
     *
     * @param request The message whose transaction is identified.
     */
    public static ClientTransactionId fromRequest(SipMessage request)
        throws UaException {
        ViaHeader via = request.getTopVia();
        if (via == null) {
            throw new UaException("ClientTransactionId: without Via");
        }
        String branch = via.getParam("branch");
        if (branch == null)
            throw new UaException("ClientTransactionId: top Via without branch");
        if (!branch.startsWith("z9hG4bK"))
            throw new UaException("ClientTransactionId: top Via branch must starts with 'z9hG4bK'");
        ClientTransactionId tid = new ClientTransactionId();
        // Index 7 is the length of "z9hG4bK", which was checked just above, so only the part after
        // the prefix is stored.
        tid.branch = branch.substring(7);
        tid.cancel = request.getCSeqHeader().getMethod().equals("CANCEL");
        return tid;
    }
}
