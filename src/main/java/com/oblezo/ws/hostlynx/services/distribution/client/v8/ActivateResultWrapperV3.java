/*
 * Turns an activation reply into a result object for the v8 package. It reads the same six short
 * keys as ActivateResultWrapperV2 but fills a BActivateResultWrapperV3 base.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v8;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV3;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class ActivateResultWrapperV3 extends BActivateResultWrapperV3 {

    public ActivateResultWrapperV3(JSONObject jsonObject) {
        super();
        setAuthorizationToken(getJsonStringValue(jsonObject, "at"));
        setServerToken(getJsonStringValue(jsonObject, "st"));
        setUniqueUserIdentifier(getJsonStringValue(jsonObject, "ui"));
        // "or" is the only boolean key; the rest are strings.
        setOperationResult(getJsonBooleanValue(jsonObject, "or"));
        setFailureReason(OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "fr")));
        setEncryptionKey(getJsonStringValue(jsonObject, "ek"));
    }
}
