/*
 * Holds one mobile operator record and converts it between a JSONObject, a JSONObject built for
 * output, and a hand-built JSON string. The JSON constructor fills every field from the key of the
 * same name, and both serializers write those same keys back. The ka list is read from a JSON
 * array of strings. toJsonString quotes every scalar, booleans included, and turns each slash into
 * an escaped slash.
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

public class BMobileOperator extends JsonBean implements Serializable, JsonSerializable {

    private String cn;
    private String mcc;
    private String on;
    private String mnc;
    private String ip;
    private boolean alvc;
    private boolean amas;
    /**
     * Raw List, so element types are not checked. It is a fresh list after the JSON constructor,
     * but null after the no-argument constructor until setKa is called.
     */
    private List ka;

    public BMobileOperator() {
    }

    /**
     * Reads each scalar through the inherited JsonBean helpers, then copies the optional "ka"
     * array element by element into a new list.
     */
    public BMobileOperator(final JSONObject json) throws JSONException {
        this.cn = this.getJsonStringValue(json, "cn");
        this.mcc = this.getJsonStringValue(json, "mcc");
        this.on = this.getJsonStringValue(json, "on");
        this.mnc = this.getJsonStringValue(json, "mnc");
        this.ip = this.getJsonStringValue(json, "ip");
        this.alvc = this.getJsonBooleanValue(json, "alvc");
        this.amas = this.getJsonBooleanValue(json, "amas");
        // Created before the array is looked up, so a missing "ka" key still leaves an empty list
        // rather than null.
        this.ka = new ArrayList();
        final JSONArray ka = this.getJsonArrayValue(json, "ka");
        if (ka != null) {
            // Elements are appended in array order, so index i of the JSON array becomes index i
            // of ka.
            for (int i = 0; i < ka.length(); i++) {
                final String apn = ka.getString(i);
                this.ka.add(apn);
            }
        }
    }

    public String getCn() {
        return this.cn;
    }

    public String getIp() {
        return this.ip;
    }

    public List getKa() {
        return this.ka;
    }

    public String getMcc() {
        return this.mcc;
    }

    public String getMnc() {
        return this.mnc;
    }

    public String getOn() {
        return this.on;
    }

    public boolean isAlvc() {
        return this.alvc;
    }

    public boolean isAmas() {
        return this.amas;
    }

    public void setAlvc(final boolean alvc) {
        this.alvc = alvc;
    }

    public void setAmas(final boolean amas) {
        this.amas = amas;
    }

    public void setCn(final String cn) {
        this.cn = cn;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setKa(final List ka) {
        this.ka = ka;
    }

    public void setMcc(final String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(final String mnc) {
        this.mnc = mnc;
    }

    public void setOn(final String on) {
        this.on = on;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // All eight fields are put under the same keys the constructor reads. With org.json,
        // putting a null value leaves that key out of the result.
        final JSONObject json = new JSONObject();
        json.put("cn", this.cn);
        json.put("mcc", this.mcc);
        json.put("on", this.on);
        json.put("mnc", this.mnc);
        json.put("ip", this.ip);
        json.put("alvc", this.alvc);
        json.put("amas", this.amas);
        json.put("ka", this.ka);

        return json;
    }

    /**
     * Booleans are written as quoted strings, and the ka list as a JSON array of quoted strings,
     * for example ["a","b"].
     */
    @Override
    public String toJsonString() {
        // A null String field is appended as the text null inside quotes, giving "cn":"null".
        // Values are inserted without escaping, and ka is written before amas.
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"cn\":\"").append(this.cn).append("\",");
        sb.append("\"mcc\":\"").append(this.mcc).append("\",");
        sb.append("\"on\":\"").append(this.on).append("\",");
        sb.append("\"mnc\":\"").append(this.mnc).append("\",");
        sb.append("\"ip\":\"").append(this.ip).append("\",");
        sb.append("\"alvc\":\"").append(this.alvc).append("\",");
        // A null ka still produces the key, written as an empty array [] rather than being left
        // out.
        sb.append("\"ka\":").append(this.ka == null ? "[]" : jsonStringCollectionStr(this.ka, true, true)).append(",");
        sb.append("\"amas\":\"").append(this.amas).append("\"");
        sb.append("}");

        // Every slash in the finished text, values included, becomes backslash-slash. For example
        // ip "a/b" is emitted as "a\/b", which a JSON parser reads back as "a/b".
        return sb.toString().replace("/", "\\/");
    }

    @Override
    public String toString() {
        // Uses descriptive labels instead of the short JSON keys, and prints ka through
        // List.toString, for example [x, y].
        final StringBuilder sb = new StringBuilder();
        sb.append("MobileOperator");
        sb.append("{countryName='").append(this.cn).append('\'');
        sb.append(", MCC='").append(this.mcc).append('\'');
        sb.append(", operatorName='").append(this.on).append('\'');
        sb.append(", MNC='").append(this.mnc).append('\'');
        sb.append(", internationalPrefix='").append(this.ip).append('\'');
        sb.append(", allowLocalVoipCalls=").append(this.alvc);
        sb.append(", allowManualApnSelection=").append(this.amas);
        sb.append(", knownApns=").append(this.ka);
        sb.append('}');
        return sb.toString();
    }

}
