/*
 * v4 result type for combined login; it is built either empty or around a session's authorization
 * token.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

public class CombinedLoginResultWrapper extends BCombinedLoginResultWrapper {
    /**
     * Relies on the base class's no-argument constructor.
     */
    public CombinedLoginResultWrapper() {
    }

    public CombinedLoginResultWrapper(String authorizationToken) {
        super(authorizationToken);
    }
}
