package com.oblezo.transaction;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transport.TransportInfo;

/**
 * Listener that receives the events of a ClientTransaction.
 */
public interface TransactionListener {
    /** Called when a response is received.

        @param transaction The client transaction.
        @param resp  The response attached to this event.
        @param tinfo Information on the transport from which the response
                     is received.
    */
    void onResponse(ClientTransaction transaction, 
                    SipResponse resp,
                    TransportInfo tinfo);
    /** Called when no response is received in time.
     *
     * @param transaction The client transaction.
     */
    void onResponseTimeout(ClientTransaction transaction);

    /** Called when the transaction times out in the proceeding state.
     *
     * @param transaction The client transaction.
     */
    void onTimeout(ClientTransaction transaction);

    /**
     * Callback for transport error that occurs during the transaction.
     *
     * @param transaction The client transaction.
     */
    void onTransportError(ClientTransaction transaction, Throwable throwable);

    /**
     * Callback for a request received on the given transport.
     */
    boolean onRequest(SipRequest request, TransportInfo tinfo);

}
