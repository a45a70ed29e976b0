/*
 * Server-transaction callbacks that only log. An incoming request and a transport error are each
 * written at error level, with no other effect on the transaction.
 */
package com.oblezo.sip;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.ServerTransactionCallbacks;
import com.oblezo.log.AppLogger;

final class ServerTransactionLogger implements ServerTransactionCallbacks {
    @Override
    public final void onRequest(ServerTransaction st, SipMessage request) {
        AppLogger.error("STcbck", "ServerTransactinCallbacks.incomingCancel " + request);
    }

    @Override
    public final void onTransportError(ServerTransaction transactionStack, Throwable error) {
        AppLogger.error("STcbck", "ServerTransactionCallbacks.transportError " + error);
    }
}
