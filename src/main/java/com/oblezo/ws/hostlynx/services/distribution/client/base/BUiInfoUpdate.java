package com.oblezo.ws.hostlynx.services.distribution.client.base;

import com.sdk.net.ws.json.JsonBean;
import com.sdk.net.ws.json.JsonSerializable;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageUpdate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds ContentPageUpdate items parsed from the "cp" key.
 */
public class BUiInfoUpdate extends JsonBean implements JsonSerializable,
		Serializable {

	private List cp;

	public BUiInfoUpdate() {

	}

	/**
	 * cp is always a new list, empty when the key is absent. A value that is neither JSONObject
	 * nor JSONArray makes the cast throw ClassCastException.
	 */
	public BUiInfoUpdate(JSONObject jsonObject) throws JSONException {
		cp = new ArrayList();

		Object cps = getObjectValue(jsonObject, "cp");

		// "cp" holds either a single page object or an array of them
		if (cps != null) {
			if (cps instanceof JSONObject) {
				JSONObject page = (JSONObject) cps;
				ContentPageUpdate cpu = new ContentPageUpdate(page);
				cp.add(cpu);
			} else {
				JSONArray cpa = (JSONArray) cps;
				// Each array element must be an object; getJSONObject throws JSONException on any
				// other element.
				for (int i = 0; i < cpa.length(); i++) {
					JSONObject oc = cpa.getJSONObject(i);
					ContentPageUpdate cpu = new ContentPageUpdate(oc);
					cp.add(cpu);
				}
			}
		}
	}

	public List getCp() {
		return cp;
	}

	public void setCp(List cp) {
		this.cp = cp;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("cp", cp);
		return result;
	}

	@Override
	public String toJsonString() throws JSONException {
		StringBuilder r = new StringBuilder();
		r.append("{");
		// The pages go in as a JSON array; a null list leaves the key out.
		if (this.cp != null) r.append("\"cp\":").append(jsonCollectionStr(this.cp, true));
		r.append("}");
		// A slash the pages' JSON has already escaped is not escaped again.
		return escapeSlashes(r.toString());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("UiInfoUpdate{");
		sb.append("contentPages=").append(cp);
		sb.append('}');

		return sb.toString();
	}
}
