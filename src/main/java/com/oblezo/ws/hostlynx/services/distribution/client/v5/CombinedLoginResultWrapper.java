/*
 * Subtype of the base combined-login result, built either empty or from a token that goes to the
 * base constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

public class CombinedLoginResultWrapper extends BCombinedLoginResultWrapper {
    public CombinedLoginResultWrapper() {
    }

    public CombinedLoginResultWrapper(String authorizationToken) {
        super(authorizationToken);
    }
}
