/*
 * Fills an authentication result from a server JSON reply by copying tokens, customer id and
 * outcome into the setters of BAuthenticateResultWrapper. A null object is skipped and leaves
 * every field untouched.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class AuthenticateResultWrapper extends BAuthenticateResultWrapper {
    public AuthenticateResultWrapper(final JSONObject jsonObject) {
        if (jsonObject != null) {
            setAuthorizationToken(getJsonStringValue(jsonObject, "authorizationToken"));
            setServerToken(getJsonStringValue(jsonObject, "serverToken"));
            setCustomerId(getJsonStringValue(jsonObject, "customerId"));
            setOperationResult(getJsonBooleanValue(jsonObject, "operationResult"));
            final String failureReason = getJsonStringValue(jsonObject, "failureReason");
            // Null and empty text are both skipped, so a reply that carries an empty string leaves
            // the failure reason unset.
            if (failureReason != null && !failureReason.equals("")) {
                setFailureReason(OperationFailureReasons.valueOf(failureReason));
            }
        }
    }
}
