/*
 * Holds the outcome of a token request: the token string, an int field, a success flag and a
 * failure reason. It is built in one of three ways: empty, from a token alone, or from a JSON
 * object keyed by the short names at, af, or and fr. Both JSON outputs write only at, so
 * serialising and then reading back keeps the token but leaves the other three fields at their
 * defaults.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import org.json.JSONException;
import org.json.JSONObject;

public class BTokenResultWrapper extends JsonBean implements JsonSerializable {
    private String authorizationToken;
    private int authorizationField;
    private boolean operationResult;
    private OperationFailureReasons failureReason;


    public BTokenResultWrapper() {
    }

    public BTokenResultWrapper(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public BTokenResultWrapper(JSONObject json) {
        authorizationToken = getJsonStringValue(json, "at");
        authorizationField = getJsonIntValue(json, "af");
        operationResult = getJsonBooleanValue(json, "or");
        String fr = getJsonStringValue(json, "fr");
        // Enum.valueOf needs the exact constant name, for example "WRONG_DEVICE"; any other
        // non-null string throws IllegalArgumentException out of this constructor.
        failureReason = fr != null ? OperationFailureReasons.valueOf(fr) : null;
    }

    public int getAf() {
        return authorizationField;
    }

    public String getAt() {
        return authorizationToken;
    }

    public OperationFailureReasons getFr() {
        return failureReason;
    }

    public boolean isOr() {
        return operationResult;
    }

    public void setAf(int authorizationField) {
        this.authorizationField = authorizationField;
    }

    public void setAt(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void setFr(OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    public void setOr(boolean operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("at", authorizationToken);
        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"at\":\"").append(authorizationToken).append("\"");
        sb.append("}");
        // Escapes each forward slash after the object is built, so a token a/b comes out as
        // {"at":"a\/b"}; a null token prints as the text null inside the quotes.
        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TokenResultWrapper");
        // Unlike the JSON forms, the text form shows all four fields.
        sb.append("{authorizationToken='").append(authorizationToken).append('\'');
        sb.append(", authorizationField=").append(authorizationField);
        sb.append(", operationResult=").append(operationResult);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
