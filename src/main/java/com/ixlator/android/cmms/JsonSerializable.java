/*
 * Two ways to render an object as JSON: an org.json object or a string.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable
{
	public JSONObject toJsonObject() throws JSONException;

	public String toJsonString() throws JSONException;
}
