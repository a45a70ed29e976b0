/*
 * Combines a serviceType string with the key-value list inherited from JsonKeyValueList, kept
 * under the key attributes. Both parts are read from JSON and written back to it.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceDefinition extends JsonKeyValueList implements JsonSerializable {
	private final String serviceType;

	ServiceDefinition(JSONObject jsonObject) throws JSONException {
		// Passes attributes as the key that the inherited list is read and written under; readFrom
		// runs last, after serviceType has been taken from the same object.
		super("attributes");
		this.serviceType = optString(jsonObject, "serviceType");
		readFrom(jsonObject);
	}

	final String getServiceType() {
		return serviceType;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("serviceType", serviceType);
		writeTo(jsonObject);
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		jsonString.append("\"serviceType\":\"").append(serviceType).append("\"");
		// The inherited list is added after serviceType and before the closing brace, so the slash
		// replace below also covers its text.
		appendTo(jsonString);
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ServiceDefinition");
		sb.append("{serviceType='").append(serviceType).append('\'');
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}
}
