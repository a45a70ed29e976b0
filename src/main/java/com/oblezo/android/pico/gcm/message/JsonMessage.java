/*
 * Base for JSON messages. It derives toJsonString from toJsonObject and gives subclasses field
 * readers that return null instead of throwing. It also has a joiner that renders a collection of
 * serializable items as JSON array text.
 */
package com.oblezo.android.pico.gcm.message;

import com.oblezo.log.AppLogger;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonMessage implements JsonSerializable {
	@SuppressWarnings("unchecked")
    public static String toJsonArray(Collection jsonMsgList) throws JSONException {
    	String data = null;
    	if (jsonMsgList.isEmpty()) {
    		data = "[]";
    	} else {
        	int msgCount = jsonMsgList.size();
        	StringBuffer param = new StringBuffer();
        	param.append("[");
        	int i = 0;
    		Iterator<JsonSerializable> it = jsonMsgList.iterator();
			while (it.hasNext()) {
				JsonSerializable md = it.next();
				param.append(md.toJsonString());
				if (i < (msgCount - 1)) {
					param.append(",");
				}
				i++;
			}
			param.append("]");
			data = param.toString();
    	}
		return data;
    }

    /**
     * Returns null both when the key is absent and when its value is not an array; each case
     * writes its own debug log.
     */
    protected static JSONArray optJSONArray(JSONObject json, String key) {
		JSONArray values = null;
		if (json.has(key)) {
			try {
				values = json.getJSONArray(key);
			} catch (JSONException e) {
				AppLogger.debugWithThrowable("MV_JSON", "Oops", e);
			}
		} else {
			AppLogger.debug("MV_JSON", "No JSON array with key " + key);
		}
		return values;
	}

    /**
     * A null object, an absent key or a failing read all yield null.
     */
    protected static String optString(JSONObject json, String key) {
		String val = null;
		if (null != json && json.has(key)) {
			try {
				val = json.getString(key);
			} catch (JSONException e) {
			}
		}
		return val;
	}

    @Override
	public String toJsonString() throws JSONException {
		return toJsonObject().toString();
	}
}
