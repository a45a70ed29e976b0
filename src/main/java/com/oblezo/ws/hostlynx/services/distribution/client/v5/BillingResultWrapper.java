/*
 * Gives v5 its own BillingResultWrapper, made empty or from an authorization token.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BBillingResultWrapper;

/**
 * The v5 form of BBillingResultWrapper; all of it is in the base class.
 */
public class BillingResultWrapper extends BBillingResultWrapper {
    public BillingResultWrapper() {
        super();
    }

    /**
     * The token goes to the base constructor unchanged.
     */
    public BillingResultWrapper(String authorizationToken) {
        super(authorizationToken);
    }
}
