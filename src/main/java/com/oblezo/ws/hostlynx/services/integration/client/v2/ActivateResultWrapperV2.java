/*
 * Fills an activation result from a server JSON reply by reading each key into the setters
 * inherited from BActivateResultWrapperV2. A null object is skipped, and every field keeps
 * whatever the base class gave it.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONObject;

public class ActivateResultWrapperV2 extends BActivateResultWrapperV2 {
    public ActivateResultWrapperV2(final JSONObject jsonObject) {
        if (jsonObject != null) {
            setAuthorizationToken(getJsonStringValue(jsonObject, "authorizationToken"));
            setServerToken(getJsonStringValue(jsonObject, "serverToken"));
            setUniqueUserIdentifier(getJsonStringValue(jsonObject, "uniqueUserIdentifier"));
            setOperationResult(getJsonBooleanValue(jsonObject, "operationResult"));
            final String failureReason = getJsonStringValue(jsonObject, "failureReason");
            // Only non-empty text reaches valueOf. If that call throws, the encryption key below
            // is never set.
            if (failureReason != null && !failureReason.equals("")) {
                setFailureReason(OperationFailureReasons.valueOf(failureReason));
            }
            setEncryptionKey(getJsonStringValue(jsonObject, "encryptionKey"));
        }
    }
}
