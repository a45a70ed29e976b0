/*
 * Turns a logout reply into a result object: the two tokens, the boolean "or" and the "fr" reason
 * are read from short JSON keys and stored through inherited setters.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BLogoutResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class LogoutResultWrapper extends BLogoutResultWrapper {
    
    public LogoutResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        setFailureReason(OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "fr")));
    }
}
