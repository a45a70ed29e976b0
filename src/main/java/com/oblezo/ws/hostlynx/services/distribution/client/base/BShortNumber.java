/*
 * Pairs two strings, sn and fn, read from and written to the JSON keys of the same names.
 * toJsonString quotes both and escapes every slash.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BShortNumber extends JsonBean implements Serializable, JsonSerializable {

    private String sn;
    private String fn;

    public BShortNumber() {

    }

    public BShortNumber(final JSONObject json) {
        // A missing key leaves whatever value the inherited string helper returns for it.
        this.sn = this.getJsonStringValue(json, "sn");
        this.fn = this.getJsonStringValue(json, "fn");
    }

    public String getFn() {
        return this.fn;
    }

    public String getSn() {
        return this.sn;
    }

    public void setFn(final String fn) {
        this.fn = fn;
    }

    public void setSn(final String sn) {
        this.sn = sn;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("sn", this.sn);
        json.put("fn", this.fn);

        return json;
    }

    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        
        sb.append("\"sn\":\"").append(this.sn).append("\",");
        sb.append("\"fn\":\"").append(this.fn).append("\"");
        
        sb.append("}");

        // Each slash becomes backslash-slash, so fn "a/b" is emitted as "a\/b".
        return sb.toString().replace("/", "\\/");
    }

}
