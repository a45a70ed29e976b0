/*
 * Events recorded with each setState call of a client transaction.
 */
package com.oblezo.transaction;

public enum TransactionEvent {
    INIT,
    SEND_REQUEST,
    RECEIVE_1xx,
    RECEIVE_OK,
    RECEIVE_407,
    RECEIVE_NON_OK,
    PROCEEDING_TIMEOUT,
    RESPONSE_TIMEOUT,
    TRANSPORT_ERROR,
    BUILD_ACK_ERROR
}
