/*
 * Pairs a type string with a value string, built either directly from two arguments or from a
 * JSONObject. The pair is serialized as a JSONObject or as a JSON string with the same two keys.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class Attribute extends JsonEntity implements JsonSerializable {
	private final String type;
	private final String value;

	Attribute(final String type, final String value) {
		this.type = type;
		this.value = value;
	}

	Attribute(JSONObject jsonObject) {
		this.type = optString(jsonObject, "type");
		this.value = optString(jsonObject, "value");
	}

	final String getType() {
		return type;
	}

	final String getValue() {
		return value;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", type);
		jsonObject.put("value", value);
		return jsonObject;
	}

	@Override
	public final String toJsonString() {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		// Both strings pass through the inherited escape before they are quoted; the final replace
		// then puts a backslash before every slash in the whole result, so a value like a/b leaves
		// as a\/b.
		jsonString.append("\"type\":\"").append(escape(type)).append("\",");
		jsonString.append("\"value\":\"").append(escape(value)).append("\"");
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Attribute");
		sb.append("{type='").append(type).append('\'');
		sb.append(", value='").append(value).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
