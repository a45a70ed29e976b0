/*
 * Builds an attribute from two strings or from a JSON object and writes it back as a new JSON
 * object; equals and hashCode both read only the type.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dynamic client attribute: a type and its value, read from and written to JSON under the keys
 * type and value. Two attributes are equal when their types are, so a set holds one value a type.
 */
public class BClientAttribute extends JsonBean implements Serializable, JsonSerializable {

    private String type;
    private String value;

    public BClientAttribute(final String type, final String value) {
        this.type = type;
        this.value = value;
    }

    public BClientAttribute(final JSONObject json) {
        this.type = this.getJsonStringValue(json, "type");
        this.value = this.getJsonStringValue(json, "value");
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(final Object o) {
        // String.valueOf turns a null type into "null", so a null type equals another null type
        // and also the type string "null"; the value is ignored.
        return o instanceof BClientAttribute && String.valueOf(this.type).equals(String.valueOf(((BClientAttribute) o).type));
    }

    @Override
    public int hashCode() {
        return String.valueOf(this.type).hashCode();
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null type or value is left out of
        // the output.
        json.put("type", this.type);
        json.put("value", this.value);
        return json;
    }
}
