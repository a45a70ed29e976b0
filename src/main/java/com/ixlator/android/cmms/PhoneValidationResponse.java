/*
 * Parses the server's reply to a phone validation request: a request id plus extra attributes kept
 * under the key "attributes". Both serialisers output the request id followed by those attributes.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneValidationResponse extends JsonKeyValueList implements JsonSerializable
{
	private final String requestId;

	PhoneValidationResponse(JSONObject jo) throws JSONException
	{
		super("attributes");
		requestId = optString(jo, "requestId");
		readFrom(jo);	// This reads attributes which should be output using toJsonObject() or toJsonString()
	}

	final String getRequestId()
	{
		return requestId;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("requestId", requestId);
		writeTo(json);		// Output attributes
		return json;
	}

	@Override
	public final String toJsonString() throws JSONException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// The request id is placed between quotes as it is; a null id appears as the text null
		// inside them, giving "requestId":"null".
		sb.append("\"requestId\":").append("\"").append(requestId).append("\"");

		appendTo(sb);
		sb.append("}");
		return sb.toString().replace("/", "\\/");		// Escape '/' as '\/'
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("PhoneValidationResponse");
		sb.append("{requestId='").append(requestId).append('\'');
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}

}
