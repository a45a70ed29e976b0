/*
 * Parses a call-information reply sent with short keys (at, st, ci, or, fr) into tokens, an
 * outcome flag, a failure reason and a list of CallInfoDetails. It writes the data back out under
 * long key names. The constructor tries the ci text both as a single object and as an array and
 * keeps whichever parses, so a reply in either shape yields a list. A failure reason that does not
 * resolve is dropped rather than aborting the parse.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallInfoResultWrapper extends JsonBean implements JsonSerializable, Serializable {
    private String authorizationToken;
    private String serverToken;
    /**
     * Raw list of CallInfoDetails. The no-argument and token constructors leave it null, and both
     * serializers then omit its key.
     */
    private List callInfo;
    private boolean operationResult;
    private OperationFailureReasons failureReason;

    public CallInfoResultWrapper() {
    }

    public CallInfoResultWrapper(final String authorizationToken) {
        this.setAuthorizationToken(authorizationToken);
    }

    public CallInfoResultWrapper(final JSONObject jsonObject) throws JSONException {
        authorizationToken = getJsonStringValue(jsonObject, "at");
        serverToken = getJsonStringValue(jsonObject, "st");

        // "ci" may hold either a single object or an array of JSON strings
        JSONObject singleInfo = null;
        try {
            // Both parses run on the same string, and any exception from missing or malformed text
            // is discarded, leaving that candidate null. Text that begins with { yields an object,
            // and text that begins with [ yields an array.
            singleInfo = new JSONObject(getJsonStringValue(jsonObject, "ci"));
        }catch (Exception e){}

        JSONArray callInfoArray = null;
        try {
            callInfoArray = new JSONArray(getJsonStringValue(jsonObject, "ci"));
        }catch (Exception e){}

        callInfo = new ArrayList();
        if (singleInfo != null) {
            final CallInfoDetails callInfoDetails = new CallInfoDetails(singleInfo);
            callInfo.add(callInfoDetails);
        }

        if (callInfoArray != null) {
            for(int i = 0;i < callInfoArray.length(); i++){
                // Each array element must itself be a string that holds a JSON object, for example
                // ["{\"callId\":\"c1\"}"]. An element that is not a string fails the cast, and bad
                // inner JSON throws JSONException; both leave the constructor.
                final JSONObject callInfoJson = new JSONObject((String)callInfoArray.get(i));

                final CallInfoDetails callInfoDetails = new CallInfoDetails(callInfoJson);
                callInfo.add(callInfoDetails);
            }
        }

        operationResult = getJsonBooleanValue(jsonObject, "or");
        final String failureReasonStr = getJsonStringValue(jsonObject, "fr");
        // Any exception from valueOf is swallowed, which leaves failureReason null. The outcome
        // flag read above is kept either way.
        try {
            failureReason = OperationFailureReasons.valueOf(failureReasonStr);
        }catch (Exception e){
        }
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public List getCallInfo() {
        return callInfo;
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

    public void setCallInfo(final List callInfo) {
        this.callInfo = callInfo;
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
        if (callInfo != null)
            writeList(jsonObject, "callInfo", callInfo);
        jsonObject.put("authorizationToken", authorizationToken);
        jsonObject.put("serverToken", serverToken);
        jsonObject.put("failureReason", failureReason);

        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"operationResult\":\"").append(operationResult).append("\",");
        // The calls go in as a JSON array of their details; a null list leaves the key out.
        if (callInfo != null)
            sb.append("\"callInfo\":").append(jsonCollectionStr(callInfo, true)).append(",");
        sb.append("\"authorizationToken\":\"").append(authorizationToken).append("\",");
        sb.append("\"serverToken\":\"").append(serverToken).append("\",");
        sb.append("\"failureReason\":\"").append(failureReason).append("\"");
        sb.append("}");

        // A slash the calls' own JSON has already escaped is not escaped again.
        return escapeSlashes(sb.toString());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AvailableDomainsResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append(", callInfo=").append(callInfo);
        sb.append(", authorizationToken=").append(getAuthorizationToken());
        sb.append(", serverToken=").append(serverToken);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
