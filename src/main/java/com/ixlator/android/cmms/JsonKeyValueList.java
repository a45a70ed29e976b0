/*
 * Keeps a map from attribute type to value and moves it to and from JSON as an array of Attribute
 * objects under arrayKey. readFrom fills the map; appendTo writes it into hand-built JSON text,
 * and writeTo writes it into an org.json object. Entry order follows HashMap iteration.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonKeyValueList extends JsonEntity {

	protected final String arrayKey;

	protected final Map<String, String> entries = new HashMap<String, String>();

	public JsonKeyValueList(final String arrayKey) {
		this.arrayKey = arrayKey;
	}

	final Map<String, String> getEntries() {
		return Collections.unmodifiableMap(entries);
	}

	/**
	 * Accepts a single object or an array; a later element with the same type replaces an earlier
	 * one. An absent or scalar value leaves the map unchanged, and an array element that is not an
	 * object throws JSONException.
	 */
	protected final void readFrom(JSONObject json) throws JSONException {
		Object array = optValue(json, arrayKey);
		if (array != null) {
			if (array instanceof JSONObject) {
				// Single element
				JSONObject element = (JSONObject) array;
				Attribute attr = new Attribute(element);
				entries.put(attr.getType(), attr.getValue());
			} else {
				JSONArray arr = (JSONArray) array;
				for (int i = 0; i < arr.length(); i++) {
					JSONObject element = arr.getJSONObject(i);
					Attribute attr = new Attribute(element);
					entries.put(attr.getType(), attr.getValue());
				}
			}
		}
	}

	/**
	 * Writes a leading comma, so it must follow at least one field already in sb; an empty map
	 * writes nothing, while writeTo still writes an empty array.
	 */
	protected final void appendTo(StringBuilder sb) throws JSONException {
		if (!entries.isEmpty()) {
			sb.append(",\"").append(arrayKey).append("\":");
			List<Attribute> list = new ArrayList<Attribute>();
			for (String key : entries.keySet()) {
				list.add(new Attribute(key, entries.get(key)));
			}
			sb.append(toJsonArray(list));
		}
	}

	protected final void writeTo(JSONObject json) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (String key : entries.keySet()) {
			String value = entries.get(key);
			Attribute attr = new Attribute(key, value);
			jsonArray.put(attr);
		}
		json.put(arrayKey, jsonArray);
	}

}
