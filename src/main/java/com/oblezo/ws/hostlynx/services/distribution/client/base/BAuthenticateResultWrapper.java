/*
 * Carries the outcome of an authentication: a success flag, a customer id, two tokens and an
 * optional failure reason. It has no JSON-reading constructor, so it is filled only through
 * setters. It is serialized either as a JSONObject or as a hand-built JSON string with every slash
 * escaped.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BAuthenticateResultWrapper extends JsonBean implements JsonSerializable, Serializable {

    private boolean operationResult;
    private String customerId;
    private String authorizationToken;
    private String serverToken;
    private OperationFailureReasons failureReason;

    public BAuthenticateResultWrapper() {

    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public String getCustomerId() {
        return customerId;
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

    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFailureReason(OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    public void setOperationResult(boolean operationResult) {
        this.operationResult = operationResult;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // org.json drops keys whose value is null, so unset strings or a null failure reason are
        // omitted here.
        jsonObject.put("operationResult", this.operationResult);
        jsonObject.put("customerId", this.customerId);
        jsonObject.put("authorizationToken", this.authorizationToken);
        jsonObject.put("serverToken", this.serverToken);
        jsonObject.put("failureReason", this.failureReason);

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The boolean is written inside quotes, so the output carries the string "true" or
        // "false", not a JSON boolean.
        sb.append("\"").append("operationResult").append("\"").append(":").append("\"").append(this.operationResult).append("\"").append(",");
        // A null customerId, like either null token below, appears as the quoted string "null".
        sb.append("\"").append("customerId").append("\"").append(":").append("\"").append(this.customerId).append("\"").append(",");
        sb.append("\"").append("authorizationToken").append("\"").append(":").append("\"").append(this.authorizationToken).append("\"").append(",");
        sb.append("\"").append("serverToken").append("\"").append(":").append("\"").append(this.serverToken).append("\"").append(",");
        // A null failure reason is written as "null", not as an empty string.
        sb.append("\"").append("failureReason").append("\"").append(":").append("\"").append(this.failureReason).append("\"");
        sb.append("}");

        // Every slash becomes backslash-slash, so "a/b" turns into "a\/b"; JSON readers decode
        // "\/" back to "/", which leaves the values unchanged.
        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AuthenticateResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append(", customerId=").append(customerId);
        sb.append(", authorizationToken=").append(authorizationToken);
        sb.append(", serverToken=").append(serverToken);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }

}
