/*
 * Holds a Request-Disposition header as one plain string that getValue returns unchanged and that
 * equality and hashing compare.
 */
package com.oblezo.sip.header;

/**
 * Header: "Request-Disposition"
 *
 *   Request-Disposition  =  "Request-Disposition" ":"
 *                directive *(COMMA directive)
 *   directive            =  "proxy" / "redirect"/ "cancel"/ "fork"
 *                         / "recurse" /  "parallel" / "queue"
 *                         / generic-param
 */
public final class RequestDisposition extends Header {
    String value;

    public RequestDisposition() {
        super("Request-Disposition");
    }

    public final String getValue() {
        return value;
    }

    public final boolean equals(final Object o) {
        if (o instanceof RequestDisposition == false) {
            return false;
        }
        final RequestDisposition other = (RequestDisposition) o;
        // Compares the whole directive string case-sensitively, so 'proxy' and 'Proxy' differ.
        return value.equals(other.value);
    }

    public final int hashCode() {
        // A null value hashes to 0.
        return value != null ? value.hashCode() : 0;
    }
}
