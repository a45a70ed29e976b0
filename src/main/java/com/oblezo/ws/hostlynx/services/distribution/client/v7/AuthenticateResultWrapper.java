/*
 * Turns an authentication reply into a result object. It reads the two tokens, a customer id and
 * the boolean "or" from short JSON keys, then maps "fr" to a failure reason only when one is
 * given.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class AuthenticateResultWrapper extends BAuthenticateResultWrapper {

    public AuthenticateResultWrapper(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setCustomerId(getJsonStringValue(jsonObject, "cId"));
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        String failureReason = getJsonStringValue(jsonObject, "fr");
        // A null or empty "fr" returns early and leaves the reason at whatever the base class set,
        // so valueOf is reached only with a non-empty name.
        if((failureReason == null) || (failureReason.equals(""))) return;
        setFailureReason(OperationFailureReasons.valueOf(failureReason));
    }    
}
