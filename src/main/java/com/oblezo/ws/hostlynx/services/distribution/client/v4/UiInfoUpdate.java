/*
 * Gives v4 its own UiInfoUpdate, built empty or from a JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfoUpdate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The v4 form of BUiInfoUpdate; all of it is in the base class.
 */
public class UiInfoUpdate extends BUiInfoUpdate {
    public UiInfoUpdate() {
        super();
    }

    /**
     * The base constructor parses the JSON; a JSONException reaches the caller.
     */
    public UiInfoUpdate(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
