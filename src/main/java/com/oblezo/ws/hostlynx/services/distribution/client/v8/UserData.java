/*
 * Holds an email address in e and a mobile number in m. They are read from the JSON keys "e" and
 * "m" and written back under the same keys, both as a JSONObject and as a hand-built string.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v8;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends JsonBean implements JsonSerializable, Serializable {
	private  String e;
	private  String m;
	
	public UserData() {}
	
    public UserData(JSONObject jsonObject) {
        super();
        setEmailAddress(getJsonStringValue(jsonObject, "e"));
        setMobileNumber(getJsonStringValue(jsonObject, "m"));
    }
    
    public String getEmailAddress() {
		return e;
	}

	public String getMobileNumber() {
		return m;
	}

	public void setEmailAddress(String emailAddress) {
		this.e = emailAddress;
	}

	public void setMobileNumber(String mobileNumber) {
		this.m = mobileNumber;
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("e", e);
		jsonObject.put("m", m);

		return jsonObject;
	}

    public String toJsonString() {

        StringBuilder json = new StringBuilder();
        json.append("{");
        // Both values are quoted as is, so a null number gives "m":"null". Every slash is then
        // escaped, so an address a/b@x is written a\/b@x.
        json.append("\"e\":\"").append(e).append("\",");
        json.append("\"m\":\"").append(m).append("\"");
        json.append("}");

        return json.toString().replace("/", "\\/");
    }

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("UserData");
		sb.append("{");
		sb.append("e=").append(e);
		sb.append(", m=").append(m);
		sb.append('}');
		return sb.toString();
	}
  
}
