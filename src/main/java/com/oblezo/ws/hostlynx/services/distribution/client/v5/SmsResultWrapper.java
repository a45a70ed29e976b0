/*
 * Gives v5 its own SmsResultWrapper, made empty, from a string at, or from a JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import org.json.JSONObject;

/**
 * The v5 form of BSmsResultWrapper; all of it is in the base class.
 */
public class SmsResultWrapper extends BSmsResultWrapper {
    public SmsResultWrapper() {
        super();
    }

    /**
     * at goes to the base constructor unchanged.
     */
    public SmsResultWrapper(String at) {
        super(at);
    }

    public SmsResultWrapper(JSONObject jsonObject) {
        super(jsonObject);
    }
}
