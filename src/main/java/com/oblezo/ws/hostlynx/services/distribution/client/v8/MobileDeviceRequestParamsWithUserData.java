/*
 * Bundles an "at" string, a mobile device parameter object and a UserData object into one request
 * body. It writes them out as JSON either as a JSONObject or as a hand-built string whose nested
 * parts come from each member's own toJsonString.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v8;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileDeviceRequestParamsWithUserData extends JsonBean implements JsonSerializable, Serializable{
	private String at;
	private BMobileDeviceRequestParams mdrp;
	private UserData ud;
	
	public MobileDeviceRequestParamsWithUserData() {}
	
	public String getAt() {
		return at;
	}
	
	public BMobileDeviceRequestParams getMdrp() {
		return mdrp;
	}
	
	public UserData getUd() {
		return ud;
	}
	
	public void setAt(String at) {
		this.at = at;
	}
	
	public void setMdrp(BMobileDeviceRequestParams mdrp) {
		this.mdrp = mdrp;
	}
	
	public void setUd(UserData ud){
		this.ud = ud;
	}
	
	/**
     * Converts this object to a Json object
     *
     * @return Json object
     * @throws org.json.JSONException
     */
    public JSONObject toJsonObject() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // The keys match the field names, so the object form and the string form use the same
        // three keys.
        jsonObject.put("at", at);
        jsonObject.put("mdrp", mdrp);
        jsonObject.put("ud", ud);        

        return jsonObject;
    }

    /**
     * Converts this object to a Json string
     *
     * @return Json string
     */
    public String toJsonString() {

        StringBuilder json = new StringBuilder();
        json.append("{");
        // at is appended between quotes as is, so a null value becomes "at":"null".
        json.append("\"at\":\"").append(at).append("\",");
        // mdrp and ud are dereferenced here, so both must be set before this call or a
        // NullPointerException is thrown.
        json.append("\"mdrp\":").append(mdrp.toJsonString()).append(",");
        json.append("\"ud\":").append(ud.toJsonString());
        json.append("}");

        return json.toString();
    }
}
