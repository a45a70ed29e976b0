/*
 * Turns a static registrar reply into a result object. It reads the same four keys as the logout
 * result (at, st, or, fr) and stores them through setters inherited from the base class.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BStaticRegistrarResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class StaticRegistrarResultWrapper extends BStaticRegistrarResultWrapper {

    public StaticRegistrarResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        setFailureReason(OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "fr")));
    }
}
