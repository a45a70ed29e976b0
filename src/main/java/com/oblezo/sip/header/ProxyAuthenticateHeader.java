/*
 * Wraps an authentication challenge as a Proxy-Authenticate header. The challenge is set through
 * package access and rendered by getValue with toHeader. clone, equals and hashCode all defer to
 * the challenge, and clone gives the copy its own cloned challenge.
 */
package com.oblezo.sip.header;

import com.oblezo.crypto.AuthChallenge;

public final class ProxyAuthenticateHeader extends Header {
    /**
     * Set directly by code in this package. getValue, clone and equals dereference it, so it must
     * be set before they are called.
     */
    AuthChallenge challenge;

    public ProxyAuthenticateHeader() {
        super("Proxy-Authenticate");
    }

    @Override
    public final String getValue() {
        return this.challenge.toHeader();
    }

    public final AuthChallenge getChallenge() {
        return this.challenge;
    }

    @Override
    public final Object clone() {
        final ProxyAuthenticateHeader obj = (ProxyAuthenticateHeader) super.clone();
        obj.challenge = (AuthChallenge) this.challenge.clone();
        return obj;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret;
        if (!(obj instanceof ProxyAuthenticateHeader)) {
            ret = false;
        } else {
            final ProxyAuthenticateHeader hdr = (ProxyAuthenticateHeader) obj;
            ret = this.challenge.equals(hdr.challenge);
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        return (challenge != null) ? challenge.hashCode() : 0;
    }
}
