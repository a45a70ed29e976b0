/*
 * Adds the request method and Request-URI to SipMessage and builds the request line that firstLine
 * returns. Both fields change only through setters that first call checkModifiable, clone puts a
 * clone of the URI into the copy, and describe produces a one-line summary for logs.
 * Externalizable support is handed to SipMessage.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * SIP request.
 */
public final class SipRequest extends SipMessage implements Externalizable {
    private String method;
    private SipURL requestUri;

    public SipRequest() {
        // Marks the inherited message as a request.
        request = true;
    }

    public final String describe(boolean cp) {
        try {
            // With cp false only the method name is returned; otherwise the URI, call ID, CSeq
            // number and top Via are added. Any failure along the way prints its stack trace and
            // yields null rather than propagating.
            if (cp == false) {
                return method;
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("/request:");
            sb.append(method).append(' ').append(requestUri);
            sb.append(" CallId: ").append(getCallId());
            sb.append(" CSeq: ").append(getCSeq().sequenceNumber);
            sb.append(' ');
            final ViaHeader ph = getTopVia();
            if (ph == null) {
                sb.append(" Via: null");
            } else {
                sb.append(ph.toString());
            }
            sb.append('/');
            return sb.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Sets new Request-URI
     *
     * @param requestUri
     * @throws UaException
     */
    public final void setRequestUri(final SipURL requestUri) throws UaException {
        checkModifiable();
        this.requestUri = requestUri;
    }

    public final String getMethod() {
        return method;
    }

    public final SipURL getRequestUri() {
        return requestUri;
    }

    public final Object clone() {
        final SipRequest req = (SipRequest) super.clone();
        // requestUri must be set before cloning; the copy gets its own clone of it.
        req.requestUri = (SipURL) this.requestUri.clone();
        return req;
    }

    /**
     * INVITE sip:user@host SIP/2.0
     * @return  request line
     */
    public final String buildRequestLine() throws UaException {
        // Fields are read into locals and checked, and a null method or URI throws. For method
        // INVITE and URI sip:user@host the result is 'INVITE sip:user@host SIP/2.0'.
        String method = this.method;
        SipURL requestUri = this.requestUri;
        if (method == null) {
            throw new UaException("Can't build SipRequest with undefined method");
        }
        if (requestUri == null) {
            throw new UaException("Can't build SipRequest with undefined request URL");
        }
        return method + " " + requestUri + " SIP/2.0";
    }

    @Override
    public final String firstLine() throws UaException {
        return buildRequestLine();
    }

    public final void setMethod(final String method) throws UaException {
        checkModifiable();
        this.method = method;
    }

    /**
     * Reading attributes from stream, saved by {@link #writeExternal(java.io.ObjectOutput)} method
     *
     * @param in
     * @throws IOException
     */
    public final void readExternal(final ObjectInput in) throws IOException {
        // Reading and writing are both left to SipMessage.
        super.readExternal(in);
    }

    public final void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }
}
