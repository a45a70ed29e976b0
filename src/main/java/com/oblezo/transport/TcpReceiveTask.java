/*
 * Runnable that hands one received SIP message and its source TransportInfo to
 * TransportManager.listener, so TcpConnection can queue delivery on an executor and return to
 * reading.
 */
package com.oblezo.transport;

import com.oblezo.sip.header.SipMessage;

final class TcpReceiveTask implements Runnable {
    SipMessage message;
    TransportInfo destination;

    public TcpReceiveTask(SipMessage message, TransportInfo destination) {
        this.message = message;
        this.destination = destination;
    }

    public final void run() {
        TransportManager.listener.onMessage(message, destination);
    }
}
