/*
 * Contract for objects that can render themselves as a JSON object or as JSON text.
 */
package com.oblezo.android.pico.gcm.message;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
	JSONObject toJsonObject() throws JSONException;

	String toJsonString() throws JSONException;
}
