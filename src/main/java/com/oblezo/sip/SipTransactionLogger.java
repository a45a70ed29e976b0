/*
 * INVITE server-transaction callbacks that only log warnings. They cover an ACK timeout, a CANCEL,
 * another incoming request and a transport error. None of them changes the transaction.
 */
package com.oblezo.sip;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.transaction.InviteTransactionCallbacks;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.log.AppLogger;

final class SipTransactionLogger implements InviteTransactionCallbacks {
    @Override
    public final void onAckTimeout(ServerInviteTransaction st) {
        AppLogger.warning("SITec", "ackTimeout " + st);
    }

    @Override
    public final void onCancel(ServerInviteTransaction st, SipRequest cancel) {
        AppLogger.warning("SITec", "incomingCancel " + st);
    }

    /**
     * Logs the transaction but not the request it received.
     */
    @Override
    public final void onRequest(ServerTransaction st, SipMessage request) {
        AppLogger.warning("SITec", "incomingCancel " + st);
    }

    @Override
    public final void onTransportError(ServerTransaction st, Throwable error) {
        AppLogger.warning("SITec", "transportError " + error + ' ' + st);
    }
}
