/*
 * Parses one resource the server allocates at login: its type, IP address, port, allocation
 * expiry, protocol and extra attributes. LoginResponse creates one of these per item of its
 * "resources" value. The getters expose the typed fields, and both serialisers write them back
 * followed by the attributes.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class ResourceAllocation extends JsonKeyValueList implements JsonSerializable
{
	private final String resourceType;
	private final String ip;
	private final int port;
	private final long allocationExpiration;
	private final String protocol;

	ResourceAllocation(JSONObject jo) throws JSONException
	{
		super("attributes");
		resourceType = optString(jo, "resourceType");
		ip = optString(jo, "ip");
		port = optInt(jo, "port");
		allocationExpiration = optLong(jo, "allocationExpiration");
		protocol = optString(jo, "protocol");
		// Attributes are read after the typed fields, from the same JSON object, into the list
		// created with the key "attributes".
		readFrom(jo);	// This reads attributes which should be output using toJsonObject() or toJsonString()
	}

	final String getResourceType()
	{
		return resourceType;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("resourceType", resourceType);
		json.put("ip", ip);
		json.put("port", port);
		json.put("allocationExpiration", allocationExpiration);
		json.put("protocol", protocol);
		writeTo(json);		// Output attributes
		return json;
	}

	@Override
	public final String toJsonString() throws JSONException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"resourceType\":").append("\"").append(resourceType).append("\",");
		sb.append("\"ip\":").append("\"").append(ip).append("\",");
		// In this string form port and allocationExpiration are written inside quotes, as in
		// "port":"5060", whereas toJsonObject puts them as numbers.
		sb.append("\"port\":").append("\"").append(port).append("\",");
		sb.append("\"allocationExpiration\":").append("\"").append(allocationExpiration).append("\",");
		sb.append("\"protocol\":").append("\"").append(protocol).append("\"");
		appendTo(sb);
		sb.append("}");
		return sb.toString().replace("/", "\\/");		// Escape '/' as '\/'
	}

	final String getIp()
	{
		return ip;
	}

	final int getPort()
	{
		return port;
	}

	final long getAllocationExpiration()
	{
		return allocationExpiration;
	}

	final String getProtocol()
	{
		return protocol;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("ResourceAllocation");
		sb.append("{resourceType=").append(resourceType);
		sb.append(", ip='").append(ip).append('\'');
		sb.append(", port=").append(port);
		sb.append(", allocationExpiration=").append(allocationExpiration);
		sb.append(", protocol='").append(protocol).append('\'');
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}
}
