/*
 * Holds a deactivation result read from a server JSON reply and writes it back out either as a
 * JSONObject or as a hand-built JSON string. Input and output use the same long key names. The
 * only constructor takes the JSON object, so every instance starts from parsed data, and the
 * setters can change any field before it is serialized.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeactivateServiceResultWrapper extends JsonBean implements JsonSerializable, Serializable {
    private String authorizationToken;
    private String serverToken;
    private boolean operationResult;
    private OperationFailureReasons failureReason;

    /**
     * Unlike ActivateResultWrapperV2, there is no null check here; the object is passed straight
     * to the JsonBean helpers.
     */
    public DeactivateServiceResultWrapper(final JSONObject jsonObject) {
        authorizationToken = getJsonStringValue(jsonObject, "authorizationToken");
        serverToken = getJsonStringValue(jsonObject, "serverToken");
        operationResult = getJsonBooleanValue(jsonObject, "operationResult");
        final String failureReason = getJsonStringValue(jsonObject, "failureReason");
        // A null or empty reason leaves the field null. Any other text goes to valueOf without a
        // catch, so any exception it throws leaves the constructor.
        if (failureReason != null && !failureReason.equals("")) {
            this.failureReason = OperationFailureReasons.valueOf(failureReason);
        }
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public OperationFailureReasons getFailureReason() {
        return failureReason;
    }

    public String getServerToken() {
        return serverToken;
    }

    public boolean isOperationResult() {
        return operationResult;
    }

    public void setAuthorizationToken(final String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void setFailureReason(final OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    public void setOperationResult(final boolean operationResult) {
        this.operationResult = operationResult;
    }

    public void setServerToken(final String serverToken) {
        this.serverToken = serverToken;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("operationResult", operationResult);
        jsonObject.put("authorizationToken", authorizationToken);
        jsonObject.put("serverToken", serverToken);
        jsonObject.put("failureReason", failureReason);

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"operationResult\":\"").append(operationResult).append("\",");
        sb.append("\"authorizationToken\":\"").append(authorizationToken).append("\",");
        sb.append("\"serverToken\":\"").append(serverToken).append("\",");
        sb.append("\"failureReason\":\"").append(failureReason).append("\"");
        sb.append("}");

        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DeactivateServiceResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append(", authorizationToken=").append(authorizationToken);
        sb.append(", serverToken=").append(serverToken);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
