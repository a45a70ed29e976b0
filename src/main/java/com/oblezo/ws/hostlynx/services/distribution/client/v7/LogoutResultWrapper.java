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
        // Enum.valueOf throws when "fr" is null, empty or an unknown name, so the response must
        // always carry a valid reason.
        setFailureReason(OperationFailureReasons.valueOf(getJsonStringValue(jsonObject, "fr")));
    }
}
