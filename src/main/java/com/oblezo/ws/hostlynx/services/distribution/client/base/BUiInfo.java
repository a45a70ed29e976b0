/*
 * Pairs a string l with a raw list cp and writes them as JSON, through org.json in toJsonObject or
 * by hand in toJsonString.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BUiInfo extends JsonBean implements JsonSerializable, Serializable {

	private List cp;
	private String l;

	public List getCp() {
		return cp;
	}

	public String getL() {
		return l;
	}

	public void setCp(List cp) {
		this.cp = cp;
	}

	public void setL(String l) {
		this.l = l;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("l", l);
		// A null cp leaves the key out here, whereas toJsonString always writes it through
		// jsonCollectionStr.
		if (cp != null)
			writeList(result, "cp", cp);
		return result;
	}

	@Override
	public String toJsonString() throws JSONException {
		StringBuilder r = new StringBuilder();
		r.append("{");
		// l is quoted and not escaped, so a null l is written as "l":"null".
		r.append("\"l\":\"").append(this.l).append("\",");
		r.append("\"cp\":").append(

		this.jsonCollectionStr(this.cp, true));
		r.append("}");
		return r.toString().replace("/", "\\/");
	}
}
