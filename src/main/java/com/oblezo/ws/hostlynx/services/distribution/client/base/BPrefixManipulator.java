/*
 * Holds two prefix strings, op and ap, and an integer noctr, read from and written to the JSON
 * keys of the same names. toJsonString quotes all three values and escapes slashes.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BPrefixManipulator extends JsonBean implements Serializable, JsonSerializable {

    private String op;

    private String ap;

    private int noctr;

    public BPrefixManipulator() {
    }

    public BPrefixManipulator(final JSONObject json) {
        this.op = this.getJsonStringValue(json, "op");
        this.ap = this.getJsonStringValue(json, "ap");
        // Uses the inherited int helper, so noctr is a primitive and cannot be null.
        this.noctr = this.getJsonIntValue(json, "noctr");
    }

    public String getAp() {
        return this.ap;
    }

    public int getNoctr() {
        return this.noctr;
    }

    public String getOp() {
        return this.op;
    }

    public void setAp(final String ap) {
        this.ap = ap;
    }

    public void setNoctr(final int noctr) {
        this.noctr = noctr;
    }

    public void setOp(final String op) {
        this.op = op;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("op", this.op);
        json.put("ap", this.ap);
        json.put("noctr", this.noctr);

        return json;
    }

    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"op\":\"").append(this.op).append("\",");
        sb.append("\"ap\":\"").append(this.ap).append("\",");
        // The int is written as a quoted string, so noctr 3 becomes "noctr":"3", while
        // toJsonObject writes it as the number 3.
        sb.append("\"noctr\":\"").append(this.noctr).append("\"");

        sb.append("}");

        // Replaces each slash with backslash-slash, for example op "+/00" becomes "+\/00".
        return sb.toString().replace("/", "\\/");
    }

}
