/*
 * Describes an SMS to send: the message text, the recipient, and the device request parameters.
 * Fields are set through setters only, since no JSON constructor is present. toJsonString embeds
 * the parameters' own JSON text as a nested object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BSendSmsRequest extends JsonBean implements Serializable, JsonSerializable {

    private BMobileDeviceRequestParams requestParameters;
    private String message;
    private String to;

    public String getMessage() {
        return this.message;
    }

    public BMobileDeviceRequestParams getRequestParameters() {
        return this.requestParameters;
    }

    public String getTo() {
        return this.to;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setRequestParameters(final BMobileDeviceRequestParams requestParameters) {
        this.requestParameters = requestParameters;
    }

    public void setTo(final String to) {
        this.to = to;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        // Puts the BMobileDeviceRequestParams instance itself, not its toJsonObject result as the
        // other beans do for nested objects.
        json.put("requestParameters", this.requestParameters);
        json.put("message", this.message);
        json.put("to", this.to);

        return json;
    }

    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");

        // The parameters' JSON text is inserted unquoted as a nested object. message and to are
        // placed inside quotes without escaping, and no slash replacement follows.
        sb.append("\"requestParameters\":").append(this.requestParameters.toJsonString()).append(",");
        sb.append("\"message\":\"").append(this.message).append("\",");
        sb.append("\"to\":\"").append(this.to).append("\"");

        sb.append("}");

        return sb.toString();
    }
}
