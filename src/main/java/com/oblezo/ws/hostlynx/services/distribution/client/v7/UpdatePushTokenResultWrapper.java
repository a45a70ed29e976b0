package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BUpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

/**
 * Reads "at", "st", "or" and "fr" from a push token update response.
 */
public class UpdatePushTokenResultWrapper extends BUpdatePushTokenResultWrapper {

    public UpdatePushTokenResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        // A null or empty "fr" leaves no reason; any other value must name an existing constant.
        String failureReason = getJsonStringValue(jsonObject, "fr");
        setFailureReason(failureReason == null || failureReason.length() == 0 ? null : OperationFailureReasons.valueOf(failureReason));
    }    
}
