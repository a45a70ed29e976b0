/*
 * Holds the domain name returned for a getDomainByMdn call, plus the entries that the base class
 * reads after being given the "attributes" key. toJsonObject writes the name and then lets writeTo
 * add the base class's data. toJsonString emits only domainName.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response to getDomainByMdn request.
 */
@SuppressWarnings("unused")
public final class DomainByMdnResponse extends JsonKeyValueList implements JsonSerializable {

	private String domainName;

	@SuppressWarnings("UnusedDeclaration")
	DomainByMdnResponse(JSONObject jObject) throws JSONException {
		super("attributes");
		this.domainName = optString(jObject, "domainName");
		readFrom(jObject);
	}

	public final String getDomainName() {
		return domainName;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		final JSONObject jObject = new JSONObject();
		jObject.put("domainName", domainName);
		writeTo(jObject);
		return jObject;
	}

	@Override
	public final String toJsonString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"domainName\":\"").append(domainName).append("\"");
		sb.append("}");
		// Each slash is escaped after the string is built, so "a/b" becomes "a\/b". A null name is
		// written as the quoted text null.
		return sb.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("DomainByMDNResponse");
		sb.append("{domainName='").append(domainName).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
