/*
 * Holds one VoIP policy rule: two strings read from the JSON keys "mcc" and "mnc", plus two ints
 * read from "wifi" and "mobileData". It is built from values or from a JSONObject. The accessors
 * for the two strings use the short names mcc and mnc, while the fields use longer ones.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class BClientVoipPolicyRule extends JsonBean implements JsonSerializable, Serializable {

    private String mobileCountryCode;
    private String mobileNetworkCode;
    private int wifi;
    private int mobileData;

    public BClientVoipPolicyRule(String mobileCountryCode, String mobileNetworkCode, int wifi, int mobileData) {
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetworkCode = mobileNetworkCode;
        this.wifi = wifi;
        this.mobileData = mobileData;
    }

    /**
     * Unlike the sibling JSON constructors, this one declares no JSONException; it only reads
     * through the JsonBean helpers.
     */
    public BClientVoipPolicyRule(JSONObject jsonObject) {
        this.mobileCountryCode = getJsonStringValue(jsonObject, "mcc");
        this.mobileNetworkCode = getJsonStringValue(jsonObject, "mnc");

        // The two int settings are taken as given, and no range is checked here or in the setters.
        this.wifi = getJsonIntValue(jsonObject, "wifi");
        this.mobileData = getJsonIntValue(jsonObject, "mobileData");
    }

    public String getMcc() {
        return mobileCountryCode;
    }

    public String getMnc() {
        return mobileNetworkCode;
    }

    public int getMobileData() {
        return mobileData;
    }

    public int getWifi() {
        return wifi;
    }

    public void setMcc(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public void setMnc(String mobileNetworkCode) {
        this.mobileNetworkCode = mobileNetworkCode;
    }

    public void setMobileData(int mobileData) {
        this.mobileData = mobileData;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    @Override
    public String toString() {
        // The strings are shown in single quotes under the mcc and mnc labels, and the ints are
        // shown bare.
        return "ClientVoipPolicyRule{" +
                "mcc='" + mobileCountryCode + '\'' +
                ", mnc='" + mobileNetworkCode + '\'' +
                ", wifi=" + wifi +
                ", mobileData=" + mobileData +
                '}';
    }

}
