/*
 * Turns an activation reply into a result object. The constructor reads six short keys from the
 * JSON and stores each one through a setter inherited from the base class.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v7;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class ActivateResultWrapperV2 extends BActivateResultWrapperV2 {

    public ActivateResultWrapperV2(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setUniqueUserIdentifier(getJsonStringValue(jsonObject, "ui"));
        // "or" is the one key read as a boolean; the other five are read as strings.
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        setFailureReason(OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "fr")));
        setEncryptionKey(getJsonStringValue(jsonObject, "ek"));
    }
}
