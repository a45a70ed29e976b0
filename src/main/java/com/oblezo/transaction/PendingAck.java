package com.oblezo.transaction;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transport.TransportInfo;

/** Final response record that also keeps the ACK sent for it and where it went. */
public final class PendingAck extends ResponseEntry {
    /**
     * Built once when a given To tag's final response first arrives; reused for every
     * retransmission of that response.
     */
    public SipRequest ack;
    public TransportInfo target;

    public PendingAck(String key, SipResponse response) {
        super(key, response);
    }
}
