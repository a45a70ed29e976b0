/*
 * Parses the server's keep-alive reply: a request id, a list of extra attributes, a client message
 * and version-update details including a download link. The constructor reads everything from one
 * JSONObject. toJsonObject writes back only the request id and the attributes, so the message and
 * update fields reach callers only through the getters and toString.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeepAliveResponse extends JsonKeyValueList implements JsonSerializable
{
	private final String requestId;
	private String clientMessage;
	private boolean versionUpdateAvailable;
	private boolean criticalUpdate;
	private String majorVersion;
	private String minorVersion;
	private String patchVersion;
	private String downloadLink;

	KeepAliveResponse(JSONObject jo) throws JSONException
	{
		// The base list is created with the key "attributes", and readFrom below fills it from the
		// same JSON object.
		super("attributes");
		requestId = optString(jo, "requestId");
		readFrom(jo);	// This reads attributes which should be output using toJsonObject() or toJsonString()
		clientMessage = optString(jo, "clientMessage");
		versionUpdateAvailable = optBoolean(jo, "versionUpdateAvailable");
		criticalUpdate = optBoolean(jo, "criticalUpdate");
		// majorVersion, minorVersion and patchVersion are stored but have no getter; they appear
		// only in toString.
		majorVersion = optString(jo, "majorVersion");
		minorVersion = optString(jo, "minorVersion");
		patchVersion = optString(jo, "patchVersion");
		downloadLink = optString(jo, "downloadLink");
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
	
	public final String getClientMessage()
	{
		return clientMessage;
	}
	
	public final boolean isVersionUpdateAvailable()
	{
		return versionUpdateAvailable;
	}
	
	public final boolean isCriticalUpdate()
	{
		return criticalUpdate;
	}
	
	public final String getDownloadLink()
	{
		return downloadLink;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("KeepAliveResponse [requestId=").append(requestId)
			.append(", clientMessage=").append(clientMessage)
			.append(", versionUpdateAvailable=").append(versionUpdateAvailable)
			.append(", criticalUpdate=").append(criticalUpdate)
			.append(", majorVersion=").append(majorVersion)
			.append(", minorVersion=").append(minorVersion)
			.append(", patchVersion=").append(patchVersion)
			.append(", downloadLink=").append(downloadLink)
			.append("]");
		return sb.toString();
	}

}
