package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BLogoutResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

/**
 * Reads "at", "st", "or" and "fr"; carries no user or key fields.
 */
public class LogoutResultWrapper extends BLogoutResultWrapper {
    
    public LogoutResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        // A null or empty "fr" leaves no reason; Enum.valueOf throws on an unknown name.
        String failureReason = getJsonStringValue(jsonObject, "fr");
        setFailureReason(failureReason == null || failureReason.length() == 0 ? null : OperationFailureReasons.valueOf(failureReason));
    }
}
