package com.oblezo.transaction;

import com.oblezo.sip.header.SipRequest;

/**
 *
 * Define callback that a transaction-user implements in order to receive events
 * from server transaction.
 */
public interface InviteTransactionCallbacks extends ServerTransactionCallbacks {
    /** Called when an expected ACK is not received after a final
     * non-2xx response other than 487.
	 *
	 * @param transaction The same instance on which sendResponse(SipResponse...) was called.
     */
    void onAckTimeout(ServerInviteTransaction transaction);

    /** Called when a CANCEL for the INVITE arrives before its final response. */
    void onCancel(ServerInviteTransaction transaction, SipRequest cancel);
}
