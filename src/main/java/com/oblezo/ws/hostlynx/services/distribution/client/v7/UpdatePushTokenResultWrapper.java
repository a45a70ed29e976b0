/*
 * Turns a push token update reply into a result object. It reads the tokens "at" and "st", the
 * boolean "or" and the reason name "fr" from the JSON and stores each through an inherited setter.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BUpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class UpdatePushTokenResultWrapper extends BUpdatePushTokenResultWrapper {

    public UpdatePushTokenResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        setFailureReason(OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "fr")));
    }    
}
