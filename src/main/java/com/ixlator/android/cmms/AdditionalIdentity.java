/*
 * Holds one identity entry, an id and a phone number, read from a JSON object. It writes them back
 * out either as an org.json JSONObject or as a JSON string built by hand. Both outputs use the
 * same two keys that the constructor reads.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class AdditionalIdentity extends JsonEntity implements JsonSerializable
{

	private final String phoneNumber;
	private final long id;

	AdditionalIdentity(JSONObject json)
	{
		phoneNumber = optString(json, "phoneNumber");
		id = optLong(json, "id");
	}

	final long getId()
	{
		return id;
	}

	final String getPhoneNumber()
	{
		return phoneNumber;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("phoneNumber", phoneNumber);
		return json;
	}

	@Override
	public final String toJsonString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"id\":").append(id).append(",");
		// The phone number passes through escape before it is quoted, and the '/' replacement
		// below then applies to the whole string, so "a/b" ends up as "a\/b".
		sb.append("\"phoneNumber\":\"").append(escape(phoneNumber)).append("\"");
		sb.append("}");
		return sb.toString().replace("/", "\\/");		// Escape '/' as '\/'
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("AdditionalIdentity");
		sb.append("{id=").append(id);
		sb.append(", phoneNumber='").append(phoneNumber).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
