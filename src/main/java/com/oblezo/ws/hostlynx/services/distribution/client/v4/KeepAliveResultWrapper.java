/*
 * Gives v4 its own KeepAliveResultWrapper, made empty, from a string at, or from a JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The v4 form of BKeepAliveResultWrapper; all of it is in the base class.
 */
public class KeepAliveResultWrapper extends BKeepAliveResultWrapper {
    public KeepAliveResultWrapper() {
        super();
    }

    /**
     * at is passed to the base constructor unchanged.
     */
    public KeepAliveResultWrapper(final String at) {
        super(at);
    }

    /**
     * A JSONException from parsing reaches the caller.
     */
    public KeepAliveResultWrapper(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
