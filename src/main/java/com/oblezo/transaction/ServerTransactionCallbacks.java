package com.oblezo.transaction;

import com.oblezo.sip.header.SipMessage;

/**
 * Define callbacks that a transaction-user (e.g a proxy stateful or a UAS)
 * implement in order to receive events from server transaction.
 *
 */
public interface ServerTransactionCallbacks {

    /**
     * Called to notify the transaction-user on receiving a request from
     * a remote side. Implementators are advised to send a response to the
     * request.
     * 
     * @param transaction The server transaction instance
     * @param request The received request
     */
    void onRequest(ServerTransaction transaction, SipMessage request);

    /**
     * Called when the transaction fails with a transport error or is
     * already terminated.
     */
    void onTransportError(ServerTransaction transaction, Throwable throwable);

}
