/*
 * Gives the v4 package its own AdditionalClientConfiguration type, built either empty or from a
 * JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BAdditionalClientConfiguration;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The v4 form of BAdditionalClientConfiguration; all of it is in the base class.
 */
public class AdditionalClientConfiguration extends BAdditionalClientConfiguration {
    public AdditionalClientConfiguration() {
        super();
    }

    /**
     * Parsing happens in the base constructor; any JSONException it throws reaches the caller
     * unchanged.
     */
    public AdditionalClientConfiguration(final JSONObject pJsonObject) throws JSONException {
        super(pJsonObject);
    }
}
