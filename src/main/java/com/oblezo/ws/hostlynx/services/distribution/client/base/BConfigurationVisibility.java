/*
 * Holds seven visibility statuses for client configuration fields and converts them to and from
 * JSON. The JSON constructor turns each string key into a FieldVisibilityStatus by name.
 * toJsonObject hands the statuses to org.json, and toJsonString builds the same seven keys by hand
 * as quoted strings. An unset status stays null in every path.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.commons.cos.DistributionUserCOS;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents all visibility levels for the distribution
 * configuration fields that can be set in a distribution
 * client application.
 */
public class BConfigurationVisibility extends JsonBean implements JsonSerializable,
    Serializable {
    //Usual configuration fields
    private DistributionUserCOS.FieldVisibilityStatus uv;
    /**
     * Like uv above, each status is null until set, because the JSON had no usable value or no
     * setter has run, and both serializers treat null as unset.
     */
    private DistributionUserCOS.FieldVisibilityStatus anv;
    private DistributionUserCOS.FieldVisibilityStatus apv;
    private DistributionUserCOS.FieldVisibilityStatus dnv;

    //Softswitch fields
    private DistributionUserCOS.FieldVisibilityStatus ssav;
    /**
     * The softswitch statuses follow the same null-means-unset rule and are read and written under
     * the keys ssav, sspv and sstv.
     */
    private DistributionUserCOS.FieldVisibilityStatus sspv;
    private DistributionUserCOS.FieldVisibilityStatus sstv;


    /**
     * Leaves all seven statuses null, so toJsonString writes seven empty strings.
     */
    public BConfigurationVisibility() {
    }

    /**
     * Reads each key on its own, so a missing or empty key leaves only that status null while the
     * others are still filled. A non-empty value must match a constant name exactly, case
     * included, or valueOf throws and no object is built.
     */
    public BConfigurationVisibility(JSONObject jsonObject) {
        String uv = getJsonStringValue(jsonObject, "uv");
        // The empty check is what lets toJsonString's empty-string placeholder for an unset status
        // come back as null instead of failing in valueOf.
        if (uv != null && !uv.equals("")) {
            this.uv =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(uv);
        }
        String anv = getJsonStringValue(jsonObject, "anv");
        if (anv != null && !anv.equals("")) {
            this.anv =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(anv);
        }
        String apv = getJsonStringValue(jsonObject, "apv");
        if (apv != null && !apv.equals("")) {
            this.apv =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(apv);
        }
        String dnv = getJsonStringValue(jsonObject, "dnv");
        if (dnv != null && !dnv.equals("")) {
            this.dnv =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(dnv);
        }
        String ssav = getJsonStringValue(jsonObject, "ssav");
        if (ssav != null && !ssav.equals("")) {
            this.ssav =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(ssav);
        }
        String sspv = getJsonStringValue(jsonObject, "sspv");
        if (sspv != null && !sspv.equals("")) {
            this.sspv =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(sspv);
        }
        String sstv = getJsonStringValue(jsonObject, "sstv");
        if (sstv != null && !sstv.equals("")) {
            this.sstv =
                    DistributionUserCOS.FieldVisibilityStatus.valueOf(sstv);
        }
    }

    public DistributionUserCOS.FieldVisibilityStatus getAnv() {
        return anv;
    }

    public DistributionUserCOS.FieldVisibilityStatus getApv() {
        return apv;
    }

    public DistributionUserCOS.FieldVisibilityStatus getDnv() {
        return dnv;
    }

    public DistributionUserCOS.FieldVisibilityStatus getSsav() {
        return ssav;
    }

    public DistributionUserCOS.FieldVisibilityStatus getSspv() {
        return sspv;
    }

    public DistributionUserCOS.FieldVisibilityStatus getSstv() {
        return sstv;
    }

    public DistributionUserCOS.FieldVisibilityStatus getUv() {
        return uv;
    }

    public void setAnv(
        DistributionUserCOS.FieldVisibilityStatus anv) {
        this.anv = anv;
    }

    public void setApv(
        DistributionUserCOS.FieldVisibilityStatus apv) {
        this.apv = apv;
    }

    public void setDnv(
        DistributionUserCOS.FieldVisibilityStatus dnv) {
        this.dnv = dnv;
    }

    public void setSsav(
        DistributionUserCOS.FieldVisibilityStatus ssav) {
        this.ssav = ssav;
    }

    public void setSspv(
        DistributionUserCOS.FieldVisibilityStatus sspv) {
        this.sspv = sspv;
    }

    public void setSstv(
        DistributionUserCOS.FieldVisibilityStatus sstv) {
        this.sstv = sstv;
    }

    public void setUv(
        DistributionUserCOS.FieldVisibilityStatus uv) {
        this.uv = uv;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        // org.json drops a key whose value is null, so unset statuses are absent here rather than
        // written as empty strings as in toJsonString; set statuses are stored as enum objects.
        result.put("uv", uv);
        result.put("anv", anv);
        result.put("apv", apv);
        result.put("dnv", dnv);
        result.put("ssav", ssav);
        result.put("sspv", sspv);
        result.put("sstv", sstv);
        return result;
    }

    /**
     * Unset statuses are written as empty strings, which the JSON constructor reads back as
     * unset.
     */
    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"uv\":\"").append(uv == null ? "" : uv).append("\",");
        sb.append("\"anv\":\"").append(anv == null ? "" : anv).append("\",");
        sb.append("\"apv\":\"").append(apv == null ? "" : apv).append("\",");
        sb.append("\"dnv\":\"").append(dnv == null ? "" : dnv).append("\",");
        sb.append("\"ssav\":\"").append(ssav == null ? "" : ssav).append("\",");
        sb.append("\"sspv\":\"").append(sspv == null ? "" : sspv).append("\",");
        // The last key has no trailing comma, which keeps the object valid JSON; a key added after
        // it needs a comma put back on this line.
        sb.append("\"sstv\":\"").append(sstv == null ? "" : sstv).append("\"");
        sb.append("}");

        // Escapes "/" as "\/" in the output.
        return sb.toString().replace("/", "\\/");

    }

    @Override
    public String toString() {
        // Spells out readable names for the seven short keys; the result is plain text, not JSON.
        final StringBuilder sb = new StringBuilder();
        sb.append("ConfigurationVisibility");
        sb.append("{usernameVisibility=").append(uv);
        sb.append(", authorizationNameVisibility=").append(anv);
        sb.append(", authorizationPasswordVisibility=").append(apv);
        sb.append(", domainNameVisibility=").append(dnv);
        sb.append(", softSwitchAddressVisibility=").append(ssav);
        sb.append(", softSwitchPortVisibility=").append(sspv);
        sb.append(", softSwitchTransportVisibility=").append(sstv);
        sb.append('}');
        return sb.toString();
    }
}
