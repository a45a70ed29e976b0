/*
 * Bundles a viral-distribution flag with two nested request objects for an application-users
 * query. It is built either directly from the three values or from a JSONObject. In the JSON case
 * each nested object is constructed from its own sub-object. Both serializers delegate the nested
 * parts to the nested objects' own toJsonObject or toJsonString. The JSON keys read differ from
 * the keys written.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BQueryApplicationUsersRequestParams extends JsonBean implements Serializable, JsonSerializable {

    private boolean triggerViralDistribution;
    private BApplicationUsersQueryRequest applicationUsersQueryRequest;
    private BMobileDeviceRequestParams requestParameters;

    /**
     * Stores the given references directly. Either nested argument may be null as far as this
     * constructor is concerned.
     */
    public BQueryApplicationUsersRequestParams(final BMobileDeviceRequestParams requestParameters,
            final BApplicationUsersQueryRequest applicationUsersQueryRequest, final boolean triggerViralDistribution) {
        this.triggerViralDistribution = triggerViralDistribution;
        this.requestParameters = requestParameters;
        this.applicationUsersQueryRequest = applicationUsersQueryRequest;
    }

    /**
     * Reads the nested query from "appRequest" and the device parameters from "params".
     * toJsonObject writes these under "applicationUsersQueryRequest" and "requestParameters".
     */
    public BQueryApplicationUsersRequestParams(final JSONObject json) throws JSONException {

        final Object contactsObject = this.getObjectValue(json, "appRequest");
        if (contactsObject != null) {
            // A value under "appRequest" that is not a JSONObject is skipped, leaving
            // applicationUsersQueryRequest null. The "params" branch below works the same way.
            if (contactsObject instanceof JSONObject) {
                final JSONObject cso = (JSONObject) contactsObject;
                this.applicationUsersQueryRequest = new BApplicationUsersQueryRequest(cso);
            }
        }

        final Object paramsObject = this.getObjectValue(json, "params");
        if (paramsObject != null) {
            if (paramsObject instanceof JSONObject) {
                final JSONObject pso = (JSONObject) paramsObject;
                this.requestParameters = new BMobileDeviceRequestParams(pso);
            }
        }

        // Read last, after the nested objects are built.
        this.triggerViralDistribution = this.getJsonBooleanValue(json, "triggerViralDistribution");
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // Each nested value is converted with its own toJsonObject when present. With org.json, a
        // null nested value leaves its key out.
        final JSONObject json = new JSONObject();
        json.put("triggerViralDistribution", this.triggerViralDistribution);
        json.put("applicationUsersQueryRequest",
                this.applicationUsersQueryRequest != null ? this.applicationUsersQueryRequest.toJsonObject() : null);
        json.put("requestParameters",
                this.requestParameters != null ? this.requestParameters.toJsonObject() : null);

        return json;
    }

    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");

        sb.append("\"triggerViralDistribution\":\"").append(this.triggerViralDistribution).append("\",");
        // The nested objects' JSON text is spliced in unquoted, so each appears as an embedded
        // object rather than a string.
        sb.append("\"applicationUsersQueryRequest\":").append(this.applicationUsersQueryRequest.toJsonString()).append(",");
        sb.append("\"requestParameters\":").append(this.requestParameters.toJsonString());
        sb.append("}");

        // Unlike the flat beans, this method does no slash replacement of its own.
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Appending getClass() prints the Class object, that is "class " followed by the fully
        // qualified name.
        sb.append(this.getClass()).append(" {");
        sb.append("triggerViralDistribution='").append(this.triggerViralDistribution).append('\'');
        sb.append(", applicationUsersQueryRequest='").append(this.applicationUsersQueryRequest).append('\'');
        sb.append(", requestParameters='").append(this.requestParameters).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
