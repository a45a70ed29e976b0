/*
 * Wraps authentication credentials as a Proxy-Authorization header. The value is the credentials'
 * toHeader output, and clone, equals and hashCode all delegate to the credentials.
 */
package com.oblezo.sip.header;

import com.oblezo.crypto.AuthCredentials;

public final class ProxyAuthorizationHeader extends Header {
    /**
     * Null after the no-argument constructor until set from within the package. getValue, clone
     * and equals dereference it.
     */
    AuthCredentials credentials;

    public ProxyAuthorizationHeader() {
        super("Proxy-Authorization");
    }

    public ProxyAuthorizationHeader(AuthCredentials credentials) {
        super("Proxy-Authorization");
        // Stores the given credentials object itself; only clone makes a separate copy.
        this.credentials = credentials;
    }

    @Override
    public final String getValue() {
        return this.credentials.toHeader();
    }

    @Override
    public final Object clone() {
        final ProxyAuthorizationHeader obj = (ProxyAuthorizationHeader) super.clone();
        obj.credentials = (AuthCredentials) this.credentials.clone();
        return obj;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret;
        if (!(obj instanceof ProxyAuthorizationHeader)) {
            ret = false;
        } else {
            final ProxyAuthorizationHeader hdr = (ProxyAuthorizationHeader) obj;
            ret = this.credentials.equals(hdr.credentials);
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        return (credentials != null) ? credentials.hashCode() : 0;
    }
}
