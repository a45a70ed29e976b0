/*
 * Pairs body content bytes with a list of headers; the public constructor starts that list with
 * the given header.
 */
package com.oblezo.sip;

import com.oblezo.sip.header.Header;

import java.util.ArrayList;
import java.util.List;

public final class SipBody {
    List headers;
    byte[] content;

    public SipBody(Header header, byte[] contentBytes) {
        this(contentBytes);
        this.headers.add(header);
    }

    private SipBody(byte[] content) {
        this.headers = new ArrayList();
        this.content = content;
    }
}
