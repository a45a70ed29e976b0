/*
 * Immutable name/value pair that converts to and from a two-field JSON object. It can be built
 * directly or from the "name" and "value" keys of a JSONObject, and it offers both a JSONObject
 * form and a hand-built string form.
 */
package com.oblezo.android.pico.c2dm;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblezo.android.pico.gcm.message.JsonMessage;

public final class NameValue extends JsonMessage
{
	private final String name;
	
	private final String value;
	
	public NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public NameValue(JSONObject obj)
	{
		this.name = optString(obj, "name");
		this.value = optString(obj, "value");
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException
	{
		// JSONObject.put drops a key whose value is null, so a null field is absent here but
		// appears as the quoted text "null" in toJsonString.
		JSONObject jsonObject = new JSONObject();
	
		jsonObject.put("name", this.name);
		jsonObject.put("value", this.value);
		
		return jsonObject;
	}

	@Override
	public String toJsonString() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"name\"").append(":").append("\"").append(this.name).append("\"").append(",");
		sb.append("\"value\"").append(":").append("\"").append(this.value).append("\"");
		sb.append("}");
		// Every forward slash in the built text becomes backslash-slash, so a value of a/b is
		// written as "a\/b".
		return sb.toString().replace("/","\\/");
	}
	
	@Override
	public String toString() 
	{
		final StringBuilder sb = new StringBuilder();
		
		sb.append("Attribute");
		sb.append("{name='").append(this.name).append('\'');
		sb.append(", value='").append(this.value).append('\'');
		sb.append('}');
		
		return sb.toString();
	}
}
