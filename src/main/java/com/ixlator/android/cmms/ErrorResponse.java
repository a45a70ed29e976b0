/*
 * Wraps an error reply by reading its code, type and description once, at construction, into final
 * fields. It writes them back either as a JSONObject or as a hand-built JSON string, and toString
 * gives a readable form for logs.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an error response
 */
@SuppressWarnings("unused")
public final class ErrorResponse extends JsonEntity implements JsonSerializable{

	private final int errorCode;
	private final String errorType;
	private final String errorDescription;

    public ErrorResponse(JSONObject jsonObject) {
		errorCode = optInt(jsonObject, "errorCode");
		errorType = optString(jsonObject, "errorType");
		errorDescription = optString(jsonObject, "errorDescription");
	}

	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		final JSONObject jObject = new JSONObject();
		jObject.put("errorCode", errorCode);
		jObject.put("errorType", errorType);
		// JSONObject.put with a null value removes the key, so a null description is left out
		// here. toJsonString writes it as the quoted text null instead.
		jObject.put("errorDescription", errorDescription);
		return jObject;
	}

	@Override
	public final String toJsonString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
    	// The code is written as a bare number and the two texts are quoted. For example, code 401
    	// with type "auth" gives {"errorCode":401,"errorType":"auth",...}.
    	sb.append("\"errorCode\":").append(errorCode).append(",");
    	sb.append("\"errorType\":\"").append(errorType).append("\",");
    	sb.append("\"errorDescription\":\"").append(errorDescription).append("\"");
		sb.append("}");
		// Slashes in the description are escaped too, so "a/b" becomes "a\/b", which a JSON reader
		// decodes back to "a/b".
		return sb.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("ErrorResponse");
		sb.append("{errorCode=").append(errorCode);
		sb.append(", errorType='").append(errorType).append('\'');
		sb.append(", errorDescription='").append(errorDescription).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
