/*
 * Holds an operation outcome: a boolean operationResult, two token strings and an optional
 * OperationFailureReasons value, with bean accessors and two JSON writers. toJsonObject builds an
 * org.json object, while toJsonString assembles the text by hand and escapes every forward slash.
 * There is no constructor that reads JSON, so the bean is filled only through its setters.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BLogoutResultWrapper extends JsonBean implements JsonSerializable, Serializable {

    private String authorizationToken;
    private OperationFailureReasons failureReason;
    private boolean operationResult;
    private String serverToken;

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

        jsonObject.put("operationResult",operationResult);
        jsonObject.put("authorizationToken",authorizationToken);
        jsonObject.put("serverToken",serverToken);
        // A null token or failureReason is put with a null value, which org.json treats as
        // removing the key, so those keys are left out of the result.
        jsonObject.put("failureReason",failureReason);

        return jsonObject;
    }

    /**
     * Every value is quoted, the boolean included, and a null comes out as the text null inside
     * quotes, e.g. {"operationResult":"false",...,"failureReason":"null"}. toJsonObject differs:
     * it omits null keys and keeps the boolean unquoted.
     */
    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"operationResult\":\"").append(operationResult).append("\",");

        sb.append("\"authorizationToken\":\"").append(authorizationToken).append("\",");

        sb.append("\"serverToken\":\"").append(serverToken).append("\",");

        sb.append("\"failureReason\":\"").append(failureReason).append("\"");

        sb.append("}");

        // Each slash becomes backslash-slash, so a token a/b is written as a\/b, which a JSON
        // parser reads back as the same string.
        final String result = sb.toString();
        // escape forward slashes
        return result.replace("/","\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BLogoutResultWrapper");
        sb.append("{");

        sb.append("operationResult").append('=').append(operationResult);
        sb.append(", authorizationToken").append('=').append(authorizationToken);
        sb.append(", serverToken").append('=').append(serverToken);
        sb.append(", failureReason").append('=').append(failureReason);

        sb.append('}');
        return sb.toString();
    }
}
