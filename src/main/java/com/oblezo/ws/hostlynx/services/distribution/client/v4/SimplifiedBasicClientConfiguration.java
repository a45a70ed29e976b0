/*
 * Gives v4 its own SimplifiedBasicClientConfiguration, built empty or from a JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The v4 form of BSimplifiedBasicClientConfiguration; all of it is in the base class.
 */
public class SimplifiedBasicClientConfiguration extends BSimplifiedBasicClientConfiguration {
    public SimplifiedBasicClientConfiguration() {
        super();
    }

    /**
     * Reading the JSON is done by the base constructor; a JSONException from it reaches the
     * caller.
     */
    public SimplifiedBasicClientConfiguration(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
