package com.oblezo.transaction;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.ViaHeader;
import com.oblezo.useragent.UaException;

/**
 * ServerTransactionId uniquely associates the transaction with the sip request
 * that triggered this transaction. Requests whose top Via branch starts with
 * "z9hG4bK" are matched by branch, others by the request fields.
 */
public abstract class ServerTransactionId extends TransactionKey {

    public static ServerTransactionId fromRequest(SipRequest request) throws UaException {
        ViaHeader via = request.getTopVia();
        if (via == null)
            throw new UaException("ServerTransactionId: request without Via");
        String branch = via.getParam("branch");
        // The class names and the isOldFormat results run the other way from what the names
        // suggest: prefixed branches get LegacyServerTransactionId, whose isOldFormat is false.
        if (branch != null && branch.startsWith("z9hG4bK"))
            return new LegacyServerTransactionId(request, (byte) 0);
        else
            return new RfcServerTransactionId(request, (byte) 0);
    }

    public abstract boolean isOldFormat();
    public abstract boolean hasToTag();
    public abstract void disableToTagMatch();
    public abstract ServerTransactionId asInvite();

}
