/*
 * Holds ten fields: strings uid, at, ct, mcc and mnc, floats gpst and gpsn, the DistributionEnums
 * values cnt and nt, and a nested BMobileDeviceInfo. The JSON constructor parses every key and
 * builds the nested object. toJsonObject and toJsonString write the same ten keys, handing the
 * nested object to its own writer. equals and hashCode use only uid and mdi and ignore the other
 * eight fields.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters pairing a user id with device info. The JSON constructor requires an "mdi"
 * object; both string methods write a null mdi as null.
 */
public class BMobileDeviceRequestParams extends JsonBean implements JsonSerializable, Serializable {
    private String at = "";
    private DistributionEnums.MobileTransports cnt;
    private String ct = "";
    private float gpsn;
    private float gpst;
    private BMobileDeviceInfo mdi;
    private String mcc = "";
    private String mnc = "";
    private DistributionEnums.NetworkType nt;
    private String uid = "";

    /**
     * Only uid is set here: the other strings keep their empty defaults, the floats stay zero, and
     * cnt and nt stay null until their setters are called.
     */
    public BMobileDeviceRequestParams(final String uid) {
        this.uid = uid;
    }

    public BMobileDeviceRequestParams(final JSONObject jsonObject) throws JSONException {
        uid = getJsonStringValue(jsonObject,"uid");
        at = getJsonStringValue(jsonObject,"at");
        ct = getJsonStringValue(jsonObject,"ct");
        mcc = getJsonStringValue(jsonObject,"mcc");
        mnc = getJsonStringValue(jsonObject,"mnc");
        // Both values are read as doubles and narrowed to float, so precision beyond float's
        // roughly seven significant digits is lost.
        gpst = (float) getJsonDoubleValue(jsonObject,"gpst");
        gpsn = (float) getJsonDoubleValue(jsonObject,"gpsn");
        // Enum.valueOf needs the exact constant name, so unknown text for cnt or nt throws
        // IllegalArgumentException and aborts construction.
        cnt = DistributionEnums.MobileTransports.valueOf(getJsonStringValue(jsonObject,"cnt"));
        nt = DistributionEnums.NetworkType.valueOf(getJsonStringValue(jsonObject,"nt"));

        final Object mdi = getObjectValue(jsonObject,"mdi");
        // A present mdi that is not a JSON object, such as a plain string, is rejected the same
        // way as a missing one.
        if (mdi != null && (mdi instanceof JSONObject))
            this.mdi = new BMobileDeviceInfo((JSONObject) mdi);
        else
            throw new JSONException("Missing BMobileDeviceInfo");
    }

    /**
     * Two requests match when uid and mdi match, even if at, ct, mcc, mnc, gpst, gpsn, cnt or nt
     * differ. mdi is compared with BMobileDeviceInfo.equals, which checks all of that class's
     * fields.
     */
    @Override
    public boolean equals(final Object o) {
        if(this == o)
            return true;

        if(o == null || getClass() != o.getClass())
            return false;

        final BMobileDeviceRequestParams that = (BMobileDeviceRequestParams) o;

        if(mdi != null ? !mdi.equals(that.mdi) : that.mdi != null)
            return false;

        return uid != null ? uid.equals(that.uid) : that.uid == null;
    }

    public String getAt() {
        return at;
    }

    public DistributionEnums.MobileTransports getCnt() {
        return cnt;
    }

    public String getCt() {
        return ct;
    }

    public float getGpsn() {
        return gpsn;
    }

    public float getGpst() {
        return gpst;
    }

    public String getMcc() {
        return mcc;
    }

    public BMobileDeviceInfo getMdi() {
        return mdi;
    }

    public String getMnc() {
        return mnc;
    }

    public DistributionEnums.NetworkType getNt() {
        return nt;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Hashes the same two fields as equals, uid first and then mdi, so equal objects always have
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (mdi != null ? mdi.hashCode() : 0);
        return result;
    }

    public void setAt(final String at) {
        this.at = at;
    }

    public void setCnt(final DistributionEnums.MobileTransports cnt) {
        this.cnt = cnt;
    }

    public void setCt(final String ct) {
        this.ct = ct;
    }

    public void setGpsn(final float gpsn) {
        this.gpsn = gpsn;
    }

    public void setGpst(final float gpst) {
        this.gpst = gpst;
    }

    public void setMcc(final String mcc) {
        this.mcc = mcc;
    }

    public void setMdi(final BMobileDeviceInfo mdi) {
        this.mdi = mdi;
    }

    public void setMnc(final String mnc) {
        this.mnc = mnc;
    }

    public void setNt(final DistributionEnums.NetworkType nt) {
        this.nt = nt;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("uid",uid);
        jsonObject.put("at",at);
        jsonObject.put("ct",ct);

        jsonObject.put("mcc",mcc);
        jsonObject.put("mnc",mnc);

        jsonObject.put("gpst",gpst);
        jsonObject.put("gpsn",gpsn);
        jsonObject.put("cnt",cnt);
        jsonObject.put("nt",nt);

        // mdi is nested as a JSON object rather than its string form, so a parser sees its fields
        // directly.
        jsonObject.put("mdi",mdi == null ? null : mdi.toJsonObject());

        return jsonObject;
    }

    @Override
    public String toJsonString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"uid\":\"").append(uid).append("\",");
        sb.append("\"at\":\"").append(at).append("\",");
        sb.append("\"ct\":\"").append(ct).append("\",");

        sb.append("\"mcc\":\"").append(mcc).append("\",");
        sb.append("\"mnc\":\"").append(mnc).append("\",");

        // Floats print through Java's float-to-string conversion inside quotes, so gpst=1.5f is
        // written as "gpst":"1.5". cnt and nt print through their toString, or as null.
        sb.append("\"gpst\":\"").append(gpst).append("\",");
        sb.append("\"gpsn\":\"").append(gpsn).append("\",");
        sb.append("\"cnt\":\"").append(cnt).append("\",");
        sb.append("\"nt\":\"").append(nt).append("\",");
        // mdi is embedded as a raw JSON object, not a quoted string. A bean built from the uid
        // constructor has mdi null until setMdi is called; it is written as JSON null then.
        sb.append("\"mdi\":").append(mdi == null ? null : mdi.toJsonString());

        sb.append("}");

        return sb.toString();
    }

    /**
     * Debug text only: it is not JSON, and it includes mdi through BMobileDeviceInfo.toString.
     */
    @Override
    public String toString() {
        return getClass() + " {authToken='" + at + "', clientToken='" + ct + "', uniqueUserIdentifier='" + uid + "', mobileDeviceInfo=" + mdi + ", mcc='" + mcc + "', mnc='" + mnc + "', gpsLatitude=" + gpst + ", gpsLongitude=" + gpsn + ", connectionType=" + cnt + ", networkType=" + nt + '}';
    }
}
