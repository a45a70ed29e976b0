/*
 * Names the events that drive a dialog's state changes: messages, ACKs and re-INVITE steps sent or
 * received, timeouts, transport errors, cancel, close, BYE and expiry.
 */
package com.oblezo.sip.dialog;

public enum DialogEvent
{
    INIT,
    RECEIVE_1XX,
    SEND_1XX,
    RECEIVE_ACK,
    RECEIVE_REINV_ACK,
    SEND_ACK,
    SEND_REINV_ACK,
    SEND_REINV_RESPONSE,
    RECEIVE_REINV_NON_OK,
    RECEIVE_OK,
    SEND_OK,
    RESTORED,
    RECEIVE_REINV,
    SEND_REINV,
    CALLED_CLOSE,
    CANCELED,
    RECEIVE_BYE,
    RESPONSE_TIMEOUT,
    PROCEEDING_TIMEOUT,
    REINV_RESPONSE_TIMEOUT,
    REINV_PROCEEDING_TIMEOUT,
    ACK_TIMEOUT,
    REINV_ACK_TIMEOUT,
    TRANSPORT_ERROR,
    RECEIVE_NON_OK,
    SEND_NON_OK,
    EXPIRED,
    SEND_END_REQUEST,
    RECEIVE_END_REQUEST;

    private DialogEvent()
    {
	}
}
