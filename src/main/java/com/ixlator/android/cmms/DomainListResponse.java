/*
 * Parses a domain list reply made of requestId, base-class entries under "attributes", and a
 * "domains" value that holds one domain object or an array of them. An array is copied into a
 * list, sorted by priority, rebuilt as a JSONArray, and then each element becomes a DomainInfo. As
 * a result, getDomains lists domains in ascending priority-string order. Serialization writes
 * requestId and the base-class data, never the domains.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class DomainListResponse extends JsonKeyValueList implements JsonSerializable {

	@SuppressWarnings("UnusedDeclaration")
	private final String requestId;
	private List domains = new ArrayList();

	@SuppressWarnings("UnusedDeclaration")
	DomainListResponse(JSONObject jObject) throws JSONException {
		super("attributes");
		requestId = optString(jObject, "requestId");
		readFrom(jObject);
		//
		// domains entries
		//
		Object valJSON = optValue(jObject, "domains");
		if (valJSON != null) {
			if (valJSON instanceof JSONObject) {
				valJSON = (JSONObject) valJSON;
				domains.add(new DomainInfo((JSONObject) valJSON));
			} else {
				valJSON = (JSONArray) valJSON;
				// Sorting happens on the raw JSON before the DomainInfo objects are built.
				// Priorities "2", "1" and "10" come out as "1", "10", "2" because they compare as
				// text.
				valJSON = sortDomains((JSONArray) valJSON);
				for (int i = 0; i < ((JSONArray) valJSON).length(); i++) {
					domains.add(new DomainInfo(((JSONArray) valJSON).getJSONObject(i)));
				}
			}
		}
	}

	private static JSONArray sortDomains(JSONArray aJSON) throws JSONException {
		List acs = new ArrayList();
		for (int i = 0; i < aJSON.length(); i++) acs.add(aJSON.getJSONObject(i));
		// Collections.sort is stable, so domains with equal priority keep the order the server
		// sent.
		Collections.sort(acs, new DomainNameComparator());
		return new JSONArray(acs);
	}

	final String getRequestId() {
		return requestId;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		final JSONObject jObject = new JSONObject();
		jObject.put("requestId", requestId);
		writeTo(jObject);
		return jObject;
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	public final String toJsonString() throws JSONException {
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"requestId\":\"").append(requestId).append("\"");
		appendTo(sb);
		sb.append("}");
		return sb.toString().replace("/", "\\/");
	}

	public final List getDomains() {
		// Returns the field itself, not a copy.
		return domains;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("DomainListResponse");
		sb.append("{requestId='").append(requestId).append('\'');
		// arrayKey and entries are inherited from the base class.
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}
}
