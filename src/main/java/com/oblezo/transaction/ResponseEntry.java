/*
 * A mutable pair of a String key and a SipResponse, with no behaviour of its own.
 */
package com.oblezo.transaction;

import com.oblezo.sip.header.SipResponse;

public class ResponseEntry {
    public String key;
    public SipResponse response;

    public ResponseEntry(String key, SipResponse response) {
        this.key = key;
        this.response = response;
    }
}
