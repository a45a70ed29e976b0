/*
 * Gives v5 its own TriggerCallbackResultWrapper, made empty or from a string at.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BTriggerCallbackResultWrapper;

/**
 * The v5 form of BTriggerCallbackResultWrapper; all of it is in the base class.
 */
public class TriggerCallbackResultWrapper extends BTriggerCallbackResultWrapper {
    public TriggerCallbackResultWrapper() {
        super();
    }

    /**
     * at is handed to the base constructor unchanged.
     */
    public TriggerCallbackResultWrapper(String at) {
        super(at);
    }
}
