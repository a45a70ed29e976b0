/*
 * Shared base for JSON-backed model classes. Its static helpers read typed fields from an org.json
 * object without throwing, and write strings and lists either through org.json or as hand-built
 * JSON text. The read helpers swallow errors and fall back to a fixed default, so callers cannot
 * tell a missing key from one of the wrong type. Strings going out pass through sanitize first.
 * toJsonString depends on each subclass's toJsonObject.
 */
package com.ixlator.android.cmms;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixlator.android.logging.Logger;

abstract class JsonEntity implements JsonSerializable {
	private final String tag = "MV_JSON";

	/** Escapes backslashes and double quotes for a value written inside a hand-built JSON string. */
	protected static String escape(final String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	protected static String optString(final JSONObject json, final String key) {
		String result = null;
		if (json != null && json.has(key)) {
			try {
				result = json.getString(key);
			} catch (JSONException ignore) {
			}
		}
		return result;
	}

	/**
	 * Returns -1 when json is null, the key is absent, or the value cannot be read as an int, so a
	 * stored -1 reads the same as a missing key; optLong and optDouble follow the same rule.
	 */
	protected static int optInt(final JSONObject json, final String key) {
		int result = -1;
		if (json != null && json.has(key)) {
			try {
				result = json.getInt(key);
			} catch (JSONException ignore) {
			}
		}
		return result;
	}

	protected static long optLong(final JSONObject json, final String key) {
		long result = -1;
		if (json != null && json.has(key)) {
			try {
				result = json.getLong(key);
			} catch (JSONException ignore) {
			}
		}
		return result;
	}

	protected static double optDouble(final JSONObject json, final String key) {
		double result = -1;
		if (json != null && json.has(key)) {
			try {
				result = json.getDouble(key);
			} catch (JSONException ignore) {
			}
		}
		return result;
	}

	/**
	 * Defaults to false, so an absent key and an explicit false look alike.
	 */
	protected static boolean optBoolean(final JSONObject json, final String key) {
		boolean result = false;
		if (json != null && json.has(key)) {
			try {
				result = json.getBoolean(key);
			} catch (JSONException ignore) {
			}
		}
		return result;
	}

	protected static Object optValue(final JSONObject json, final String key) {
		Object value = null;
		if (json != null && json.has(key)) {
			try {
				value = json.get(key);
			} catch (JSONException ignore) {
			}
		}
		// Only a nested object or array passes; a string, number or boolean under the key is
		// logged and turned into null, which lets JsonKeyValueList cast the result to one of the
		// two.
		if (value != null && !(value instanceof JSONObject)
				&& !(value instanceof JSONArray)) {
			Logger.debug("MV_JSON",
					key + " is not a JSONObject nor a JSONArray, it's a "
							+ value.getClass().getName());
			value = null;
		}

		return value;
	}

	/**
	 * Returns an empty string for null input, and also when any step throws. Each character of the
	 * server-supplied filter is removed in turn (a null filter counts as none); then backspace,
	 * tab, newline, form feed, carriage return and double quote are dropped. For example, with no
	 * filter, a\t"b" becomes ab.
	 */
	protected static String sanitize(String value) {
		String sanitized = "";
		if (value == null)
			return sanitized;

		try {
			String charFilter = CmmsApi.getCharacterFilter();
			if (charFilter == null) {
				charFilter = "";
			}
			for (int i = 0; i < charFilter.length(); i++) {
				value = value.replaceAll(charFilter.charAt(i) + "", "");
			}
			value = value.replaceAll("\b", "");
			value = value.replaceAll("\t", "");
			value = value.replaceAll("\n", "");
			value = value.replaceAll("\f", "");
			value = value.replaceAll("\r", "");
			value = value.replaceAll("\"", "");
			sanitized = value;
		} catch (Throwable t) {
		}
		return sanitized;
	}

	protected static JSONObject optJsonObject(final JSONObject json,
			final String key) {
		JSONObject result = null;
		if (json != null && json.has(key)) {
			try {
				result = json.getJSONObject(key);
			} catch (JSONException e) {
				Logger.debug("MV_JSON", "Oops:\n " + e.getMessage());
			}
		} else {
			Logger.debug("MV_JSON", "No JSON object with key " + key);
		}
		return result;
	}

	protected static JSONArray optJsonArray(final JSONObject json,
			final String key) {
		JSONArray result = null;
		if (json != null && json.has(key)) {
			try {
				result = json.getJSONArray(key);
			} catch (JSONException e) {
				Logger.debug("MV_JSON", "Oops:\n " + e.getMessage());
			}
		} else {
			Logger.debug("MV_JSON", "No JSON array with key " + key);
		}
		return result;
	}

	protected static void putStringList(JSONObject json, String key,
			List<String> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (String s : list) {
			array.put(sanitize(s));
		}
		json.put(key, array);
	}

	/**
	 * The array is built fresh and replaces any value already under key.
	 */
	protected static void putObjectList(JSONObject json, String key,
			List<? extends JsonSerializable> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JsonSerializable s : list) {
			array.put(s);
		}
		json.put(key, array);
	}

	@Override
	public String toJsonString() throws JSONException {
		JSONObject json = toJsonObject();
		return json.toString();
	}

	/**
	 * Builds the array text by hand, with no escaping beyond what sanitize removes; for example
	 * ["a", "b\"c"] gives ["a","bc"], and an empty collection gives "[]". The collection must not
	 * be null.
	 */
	public static String toJsonStringArray(Collection<String> collection) {
		String jsonString = "[]";
		if (!collection.isEmpty()) {
			int len = collection.size();
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			int i = 0;
			for (String s : collection) {
				sb.append("\"").append(sanitize(s)).append("\"");
				if (i < len - 1) {
					sb.append(",");
				}
				i++;
			}
			sb.append("]");
			jsonString = sb.toString();
		}
		return jsonString;
	}

	/**
	 * Joins each element's own toJsonString with commas inside brackets, so each element must
	 * produce valid JSON; an empty collection gives "[]".
	 */
	public static String toJsonArray(Collection<? extends JsonSerializable> list)
			throws JSONException {
		String jsonString = "[]";
		if (!list.isEmpty()) {
			int len = list.size();
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			int i = 0;
			for (JsonSerializable js : list) {
				sb.append(js.toJsonString());
				if (i < len - 1) {
					sb.append(",");
				}
				i++;
			}
			sb.append("]");
			jsonString = sb.toString();
		}
		return jsonString;
	}
}
