/*
 * Holds one available domain (its name, country code and country name), read from a JSON object.
 * It is written out either as a JSONObject or as a hand-built JSON string.
 * AvailableDomainsResultWrapperV2 builds one of these for each entry in its availableDomain field.
 * The setters can change any field after parsing.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationDomain extends JsonBean implements JsonSerializable, Serializable {
    private String domainName;
    private String countryCode;
    private String countryName;

    /**
     * There is no null check; each key is read through the JsonBean helper as given.
     */
    public IntegrationDomain(final JSONObject jsonObject) {
        domainName = getJsonStringValue(jsonObject, "domainName");
        countryCode = getJsonStringValue(jsonObject, "countryCode");
        countryName = getJsonStringValue(jsonObject, "countryName");
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public void setDomainName(final String domainName) {
        this.domainName = domainName;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("domainName", domainName);
        jsonObject.put("countryCode", countryCode);
        jsonObject.put("countryName", countryName);

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"domainName\":\"").append(domainName).append("\",");
        sb.append("\"countryCode\":\"").append(countryCode).append("\",");
        sb.append("\"countryName\":\"").append(countryName).append("\"");
        sb.append("}");

        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("IntegrationDomain");
        sb.append("{");
        sb.append("domainName=").append(domainName);
        sb.append(", countryCode=").append(countryCode);
        sb.append(", countryName=").append(countryName);
        sb.append('}');
        return sb.toString();
    }
}
