/*
 * Builds one domain's description from a JSON object. Name, id and priority come from top-level
 * keys. Country name, country code and client visibility come from typed entries under
 * "attributes", which may be a single object or an array. Each entry goes through parseAttribute,
 * and a later entry of the same type overwrites an earlier one. toJsonObject returns null instead
 * of serializing.
 */
package com.ixlator.android.cmms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class DomainInfo extends JsonEntity implements JsonSerializable {

	private String domainName;
	private String countryName;
	private String countryCode;
	private String priority;
	@SuppressWarnings("UnusedDeclaration")
	private String domainId;
	private boolean clientVisible;

	public DomainInfo() {
	}

	public DomainInfo(JSONObject jObject) throws JSONException {
		// If the name cannot be read, domainName stays null instead of construction failing. The
		// same applies to domainId below.
		try {
			domainName = jObject.getString("domainName");
		} catch (Exception e) {
		}
		try {
			domainId = jObject.getString("domainId");
		} catch (Exception e) {
		}
		try {
			priority = jObject.getString("priority");
		} catch (Exception e) {
			// Priority therefore always has a value, which DomainNameComparator relies on. It is
			// kept as text, so "10" sorts before "2".
			priority = "1";
		}

		//
		// domain attributes
		//
		Object valJSON = optValue(jObject, "attributes");
		if (valJSON != null) {
			if (valJSON instanceof JSONObject) {
				parseAttribute((JSONObject) valJSON);
			} else {
				// Any value that is not an object is treated as an array of attribute objects.
				JSONArray valJA = (JSONArray) valJSON;
				final int ln = valJA.length();
				for (int i = 0; i < ln; i++) {
					parseAttribute(valJA.getJSONObject(i));
				}
			}
		}
	}

	private void parseAttribute(JSONObject e) {
		String vType;
		String vValue;
		try {
			vType = e.getString("type");
			vValue = e.getString("value");
		} catch (JSONException ex) {
			// An entry missing either "type" or "value" is skipped without error.
			return;
		}

		switch (DomainAttributeType.fromValue(vType)) {
			case TYPE_COUNTRY_NAME:
				countryName = vValue;
				break;
			case TYPE_COUNTRY_CODE:
				countryCode = vValue;
				break;
			case TYPE_CLIENT_VISIBLE:
				// Only a value that lowercases to "true" counts, so "TRUE" makes the domain
				// visible and "yes" does not. With no such attribute, clientVisible stays false.
				clientVisible = vValue == null || vValue.toLowerCase().equals("true");
				break;
			default:
				break;
		}
	}

	public final String getDomainName() {
		return domainName;
	}

	public final String getPriority() {
		return priority;
	}

	@Override
	public final JSONObject toJsonObject() {
		return null;
	}

	public final String getCountryName() {
		return countryName;
	}

	public final String getCountryCode() {
		return countryCode;
	}

	public final boolean isClientVisible() {
		return clientVisible;
	}
}
