/*
 * Gives the v6 package its own ApplicationUsersQueryResultWrapper type, built either empty or from
 * a JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The v6 form of BApplicationUsersQueryResultWrapper; all of it is in the base class.
 */
public class ApplicationUsersQueryResultWrapper extends BApplicationUsersQueryResultWrapper {
    public ApplicationUsersQueryResultWrapper() {
        super();
    }

    /**
     * The base constructor reads the JSON; a JSONException from it reaches the caller.
     */
    public ApplicationUsersQueryResultWrapper(JSONObject object) throws JSONException {
        super(object);
    }
}
