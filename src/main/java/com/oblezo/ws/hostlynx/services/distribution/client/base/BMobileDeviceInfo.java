/*
 * Describes a device as twelve public fields: nine strings plus three ints vmj, vmn and vpt, which
 * fullVersionString joins with vbr and pi into version text. The JSON constructor reads each key
 * by name through the inherited JsonBean helpers, and toJsonObject and toJsonString write the same
 * twelve keys. equals and hashCode both use every field, and BMobileDeviceRequestParams folds both
 * into its own equals and hashCode. The fields can be changed directly as well as through setters,
 * so an instance must not be modified while it sits in a hash-based collection.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BMobileDeviceInfo extends JsonBean implements JsonSerializable, Serializable {
    /**
     * String fields start empty rather than null and the ints start at zero, so a bean from the
     * no-argument constructor serialises without nulls until a setter stores one.
     */
    public String imei = "";
    public String imsi = "";
    public String uuid = "";
    public String mac = "";
    public String msisdn = "";
    public String di = "";
    public String oi = "";
    public int vmj;
    public int vmn;
    public int vpt;
    public String vbr = "";
    public String pi = "";

    public BMobileDeviceInfo() {
    }

    /**
     * Every key is read unconditionally, so whatever the helpers return for a missing key replaces
     * the empty defaults.
     */
    public BMobileDeviceInfo(final JSONObject jsonObject) {
        imei = getJsonStringValue(jsonObject,"imei");
        imsi = getJsonStringValue(jsonObject,"imsi");
        uuid = getJsonStringValue(jsonObject,"uuid");
        mac = getJsonStringValue(jsonObject,"mac");
        msisdn = getJsonStringValue(jsonObject,"msisdn");
        di = getJsonStringValue(jsonObject,"di");
        oi = getJsonStringValue(jsonObject,"oi");
        vbr = getJsonStringValue(jsonObject,"vbr");
        pi = getJsonStringValue(jsonObject,"pi");
        vmj = getJsonIntValue(jsonObject,"vmj");
        vmn = getJsonIntValue(jsonObject,"vmn");
        vpt = getJsonIntValue(jsonObject,"vpt");
    }

    /**
     * Fields are compared null-safely one at a time, and the first mismatch returns false. Because
     * getClass is compared, a subclass instance never equals a BMobileDeviceInfo.
     */
    @Override
    public boolean equals(final Object o) {
        if(this == o)
            return true;

        if(o == null || getClass() != o.getClass())
            return false;

        final BMobileDeviceInfo that = (BMobileDeviceInfo) o;

        if(vmj != that.vmj)
            return false;
        else if(vmn != that.vmn)
            return false;
        else if(vpt != that.vpt)
            return false;
        else if(di != null ? !di.equals(that.di) : that.di != null)
            return false;
        else if(imei != null ? !imei.equals(that.imei) : that.imei != null)
            return false;
        else if(mac != null ? !mac.equals(that.mac) : that.mac != null)
            return false;
        else if(imsi != null ? !imsi.equals(that.imsi) : that.imsi != null)
            return false;
        else if(oi != null ? !oi.equals(that.oi) : that.oi != null)
            return false;
        else if(pi != null ? !pi.equals(that.pi) : that.pi != null)
            return false;
        else if(uuid != null ? !uuid.equals(that.uuid) : that.uuid != null)
            return false;
        else if(msisdn != null ? !msisdn.equals(that.msisdn) : that.msisdn != null)
            return false;
        else
            return vbr != null ? vbr.equals(that.vbr) : that.vbr == null;
    }

    /**
     * Joins the parts as vmj.vmn.vpt.vbr_pi. For example, vmj=2, vmn=5, vpt=1, vbr="rc" and
     * pi="android" give 2.5.1.rc_android. String.valueOf turns a null vbr or pi into the text
     * null.
     */
    public String fullVersionString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(vmj)).append('.');
        sb.append(String.valueOf(vmn)).append('.');
        sb.append(String.valueOf(vpt)).append('.');
        sb.append(String.valueOf(vbr)).append('_');
        sb.append(String.valueOf(pi));
        return sb.toString();
    }

    public String getDi() {
        return di;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOi() {
        return oi;
    }

    public String getPi() {
        return pi;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVbr() {
        return vbr;
    }

    public int getVmj() {
        return vmj;
    }

    public int getVmn() {
        return vmn;
    }

    public int getVpt() {
        return vpt;
    }

    /**
     * Combines the same twelve fields as equals with the multiply-by-31 scheme, counting a null
     * string as 0, so equal instances hash alike. Any field added to equals must be added here
     * too.
     */
    @Override
    public int hashCode() {
        int result = imei != null ? imei.hashCode() : 0;
        result = 31 * result + (mac != null ? mac.hashCode() : 0);
        result = 31 * result + (imsi != null ? imsi.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (msisdn != null ? msisdn.hashCode() : 0);
        result = 31 * result + (di != null ? di.hashCode() : 0);
        result = 31 * result + (oi != null ? oi.hashCode() : 0);
        result = 31 * result + vmj;
        result = 31 * result + vmn;
        result = 31 * result + vpt;
        result = 31 * result + (vbr != null ? vbr.hashCode() : 0);
        result = 31 * result + (pi != null ? pi.hashCode() : 0);
        return result;
    }

    public void setDi(final String di) {
        this.di = di;
    }

    public void setImei(final String imei) {
        this.imei = imei;
    }

    public void setImsi(final String imsi) {
        this.imsi = imsi;
    }

    public void setMac(final String mac) {
        this.mac = mac;
    }

    public void setMsisdn(final String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOi(final String oi) {
        this.oi = oi;
    }

    public void setPi(final String pi) {
        this.pi = pi;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public void setVbr(final String vbr) {
        this.vbr = vbr;
    }

    public void setVmj(final int vmj) {
        this.vmj = vmj;
    }

    public void setVmn(final int vmn) {
        this.vmn = vmn;
    }

    public void setVpt(final int vpt) {
        this.vpt = vpt;
    }

    /**
     * The ints are stored as JSON numbers here, whereas toJsonString quotes them. A null string
     * field is put with a null value, which org.json treats as removing that key.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("imei",imei);
        jsonObject.put("imsi",imsi);
        jsonObject.put("uuid",uuid);
        jsonObject.put("mac",mac);
        jsonObject.put("msisdn",msisdn);
        jsonObject.put("di",di);
        jsonObject.put("oi",oi);
        jsonObject.put("vmj",vmj);
        jsonObject.put("vmn",vmn);
        jsonObject.put("vpt",vpt);
        jsonObject.put("vbr",vbr);
        jsonObject.put("pi",pi);

        return jsonObject;
    }

    /**
     * Writes every value inside quotes, ints included, so vmj=2 appears as "vmj":"2". A null
     * string is written as the text null, and slashes are left as they are, unlike the result
     * wrappers.
     */
    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"imei\":\"").append(imei).append("\",");

        sb.append("\"imsi\":\"").append(imsi).append("\",");

        sb.append("\"uuid\":\"").append(uuid).append("\",");

        sb.append("\"mac\":\"").append(mac).append("\",");

        sb.append("\"msisdn\":\"").append(msisdn).append("\",");

        sb.append("\"di\":\"").append(di).append("\",");

        sb.append("\"oi\":\"").append(oi).append("\",");


        sb.append("\"vmj\":\"").append(vmj).append("\",");

        sb.append("\"vmn\":\"").append(vmn).append("\",");

        sb.append("\"vpt\":\"").append(vpt).append("\",");

        sb.append("\"vbr\":\"").append(vbr).append("\",");

        sb.append("\"pi\":\"").append(pi).append("\"");

        sb.append("}");

        return sb.toString();
    }

    /**
     * Debug text only: getClass() prints as the word class followed by the fully qualified name,
     * and the result is not JSON.
     */
    @Override
    public String toString() {
        return getClass() + " {imei='" + imei + "', imsi='" + imsi + "', uuid='" + uuid + "', macAddress='" + mac + "', msisdn='" + msisdn + "', deviceIdentifier='" + di + "', osIdentifier='" + oi + "', versionMajor=" + vmj + ", versionMinor=" + vmn + ", versionPatch=" + vpt + ", versionBranch='" + vbr + "', platformIdentifier='" + pi + "'}";
    }
}
