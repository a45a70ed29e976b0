/*
 * Carries the result of an application-users query: two tokens, a success flag, an optional
 * failure reason and a list of address-book entries. An instance is either filled through setters
 * or parsed from a JSONObject. It is written out as a JSONObject or as a hand-built JSON string.
 * Unlike the request class, it keeps and returns the caller's list as is, and leaves it null when
 * no users were given.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BApplicationUsersQueryResultWrapper extends JsonBean implements JsonSerializable, Serializable {

    private String authorizationToken;
    private String serverToken;
    private boolean operationResult;
    /**
     * Stays null when the JSON has no failure reason or an empty one.
     */
    private OperationFailureReasons failureReason;
    /**
     * Null until the JSON constructor finds "applicationUsers" or the setter is called; there is
     * no empty-list default.
     */
    private List<BNativeAddressBookEntry> applicationUsers;

    public BApplicationUsersQueryResultWrapper() {

    }

    public BApplicationUsersQueryResultWrapper(JSONObject object) throws JSONException {
        this.authorizationToken = getJsonStringValue(object, "authorizationToken");
        this.serverToken = getJsonStringValue(object, "serverToken");

        this.operationResult = getJsonBooleanValue(object, "operationResult");

        String failureReasonStr = getJsonStringValue(object, "failureReason");
        // The empty-string check keeps valueOf from being called on ""; any other text that is not
        // exactly a constant name, including a different letter case, makes valueOf throw
        // IllegalArgumentException.
        if (failureReasonStr != null && (!failureReasonStr.equals(""))) {
            this.failureReason = OperationFailureReasons.valueOf(failureReasonStr);
        }

        Object data = this.getObjectValue(object, "applicationUsers");
        // The list is created only when the key has a value, so an absent key leaves
        // applicationUsers null rather than empty.
        if (data != null) {
            this.applicationUsers = new ArrayList<BNativeAddressBookEntry>();
            // A lone object yields one user, and an array yields one user per element in order;
            // any other value type fails the cast below with ClassCastException.
            if (data instanceof JSONObject) {
                JSONObject entry = (JSONObject) data;
                BNativeAddressBookEntry item = new BNativeAddressBookEntry(entry);
                this.applicationUsers.add(item);
            } else {
                JSONArray arr = (JSONArray) data;
                for (int i = 0; i < arr.length(); i++) {
                    // org.json's getJSONObject throws JSONException if an array element is not an
                    // object, which aborts the whole parse.
                    JSONObject item = arr.getJSONObject(i);
                    BNativeAddressBookEntry entry = new BNativeAddressBookEntry(item);
                    this.applicationUsers.add(entry);
                }
            }
        }
    }

    public List<BNativeAddressBookEntry> getApplicationUsers() {
        // Returns the stored list itself, so a caller's changes alter what this wrapper later
        // serializes.
        return applicationUsers;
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

    public void setApplicationUsers(List<BNativeAddressBookEntry> applicationUsers) {
        // Keeps the given reference without copying it.
        this.applicationUsers = applicationUsers;
    }

    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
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

        // org.json drops a key whose value is null, so null tokens or a null failure reason are
        // left out of this object rather than written as null.
        jsonObject.put("authorizationToken", this.authorizationToken);
        jsonObject.put("serverToken", this.serverToken);
        jsonObject.put("operationResult", this.operationResult);
        jsonObject.put("failureReason", this.failureReason);
        jsonObject.put("applicationUsers", this.applicationUsers);

        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("authorizationToken").append("\"").append(":").append("\"").append(this.authorizationToken).append("\"").append(",");
        sb.append("\"").append("serverToken").append("\"").append(":").append("\"").append(this.serverToken).append("\"").append(",");
        // The values here are quoted, so operationResult becomes the string "true" or "false", and
        // null tokens become "null"; a null failureReason is written empty, which the constructor
        // reads as none.
        sb.append("\"").append("operationResult").append("\"").append(":").append("\"").append(this.operationResult).append("\"").append(",");
        sb.append("\"").append("failureReason").append("\"").append(":").append("\"").append(this.failureReason == null ? "" : this.failureReason).append("\"");
        // The entries go in as a JSON array; a null list leaves the key out.
        if (this.applicationUsers != null) {
            sb.append(",").append("\"").append("applicationUsers").append("\"").append(":").append(jsonCollectionStr(this.applicationUsers, true));
        }
        sb.append("}");

        // Escapes every slash, for example "a/b" becomes "a\/b"; this also touches slashes in
        // token values, but not one the entries' own JSON has already escaped.
        return escapeSlashes(sb.toString());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BApplicationUsersQueryResultWrapper");
        sb.append("{authorizationToken=").append("'").append(authorizationToken).append('\'');
        sb.append(", serverToken=").append("'").append(serverToken).append('\'');
        sb.append(", operationResult=").append(operationResult);
        sb.append(", failureReason=").append(failureReason);
        sb.append(", applicationUsers=").append(applicationUsers);
        sb.append('}');
        return sb.toString();
    }

}
