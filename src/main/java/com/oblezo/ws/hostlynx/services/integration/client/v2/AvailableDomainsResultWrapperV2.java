/*
 * Parses an available-domains reply into tokens, an outcome flag, a failure reason and a list of
 * IntegrationDomain entries. It writes the same data back out either as a JSONObject or as a
 * hand-built JSON string. Only the JSON constructor fills the domain list; the no-argument and
 * token constructors leave it null until setAvailableDomain is called. toJsonString and toString
 * both call toString on that list, so it must be set before either is used.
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

public class AvailableDomainsResultWrapperV2 extends JsonBean implements JsonSerializable, Serializable {
    private String authorizationToken;
    private String serverToken;
    /**
     * Raw list that the JSON constructor fills with IntegrationDomain objects. setAvailableDomain
     * stores whatever list it is given, by reference.
     */
    private List availableDomain;
    private boolean operationResult;
    private OperationFailureReasons failureReason;

    public AvailableDomainsResultWrapperV2() {
    }

    public AvailableDomainsResultWrapperV2(final String authorizationToken) {
        this.setAuthorizationToken(authorizationToken);
    }

    public AvailableDomainsResultWrapperV2(final JSONObject jsonObject) throws JSONException {
        authorizationToken = getJsonStringValue(jsonObject, "authorizationToken");
        serverToken = getJsonStringValue(jsonObject, "serverToken");

        // Starting from an empty list means a null value from getObjectValue yields no domains
        // rather than a null list.
        availableDomain = new ArrayList();
        final Object objectJson = getObjectValue(jsonObject, "availableDomain");
        if (objectJson != null) {
            // One domain may arrive as a bare object instead of a one-element array, and both
            // shapes become a list. Any other non-null value is cast to JSONArray.
            if (objectJson instanceof JSONObject) {
                final JSONObject domainNode = (JSONObject) objectJson;
                IntegrationDomain domain = new IntegrationDomain(domainNode);
                availableDomain.add(domain);
            } else {
                final JSONArray domainsList = (JSONArray) objectJson;
                for (int i = 0; i < domainsList.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object, and
                    // the constructor lets that exception propagate.
                    final JSONObject domainNode = domainsList.getJSONObject(i);
                    IntegrationDomain domain = new IntegrationDomain(domainNode);
                    availableDomain.add(domain);
                }
            }
        }

        operationResult = getJsonBooleanValue(jsonObject, "operationResult");
        // A missing or empty value leaves failureReason null; any other value must be a valid
        // constant name.
        failureReason = OperationFailureReasons.fromName(getJsonStringValue(jsonObject, "failureReason"));
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public List getAvailableDomain() {
        return availableDomain;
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

    public void setAvailableDomain(final List availableDomain) {
        this.availableDomain = availableDomain;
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
        jsonObject.put("availableDomain", availableDomain);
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
        // The list goes in through toString inside quotes, so one domain appears as
        // "[IntegrationDomain{domainName=..., countryCode=..., countryName=...}]" rather than as
        // nested JSON.
        sb.append("\"availableDomain\":\"").append(availableDomain.toString()).append("\",");
        sb.append("\"authorizationToken\":\"").append(authorizationToken).append("\",");
        sb.append("\"serverToken\":\"").append(serverToken).append("\",");
        sb.append("\"failureReason\":\"").append(failureReason).append("\"");
        sb.append("}");

        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AvailableDomainsResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append(", availableDomain=").append(availableDomain.toString());
        sb.append(", authorizationToken=").append(getAuthorizationToken());
        sb.append(", serverToken=").append(serverToken);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
