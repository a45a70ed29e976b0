/*
 * Parses the language data for a domain. "domainLanguages" is read as a list of strings.
 * "languages" is read as one or more LanguageEntry objects, whether it arrives as a single object
 * or as an array. The raw response is logged at debug level before parsing. Only domainLanguages
 * is written back by toJsonObject and toJsonString. The constructor passes "attributes" to the
 * base class but never calls readFrom.
 */
package com.ixlator.android.cmms;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response with the languages of a domain.
 */
@SuppressWarnings({"unused", "UnusedDeclaration"})
public final class DomainLanguagesResponse extends JsonKeyValueList implements JsonSerializable {

	// domain languages
	@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
	private List domainLanguages = new ArrayList();
	// Holds LanguageEntry objects in the order the server sent them.
	private List languages = new ArrayList();

	DomainLanguagesResponse(JSONObject jObject) throws JSONException {
		super("attributes");

		AppLogger.debug("DomainLanguagesResponse", "response  = " + jObject.toString());

		//
		// domainLanguages
		//
		JSONArray jArray = optJsonArray(jObject, "domainLanguages");
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				// Elements are added in order, and duplicates are kept.
				domainLanguages.add(jArray.getString(i));
			}
		}

		// languages
		Object valJSON = jObject.opt("languages");
		if (valJSON != null) {
			if (valJSON instanceof JSONObject) {
				valJSON = (JSONObject) valJSON;
				languages.add(new LanguageEntry((JSONObject) valJSON));
			} else if (valJSON instanceof JSONArray) {
				JSONArray valJA = (JSONArray) valJSON;
				final int ln = valJA.length();
				for (int i = 0; i < ln; i++) {
					// LanguageEntry requires code and name, so one incomplete entry makes this
					// whole constructor throw JSONException.
					languages.add(new LanguageEntry(valJA.getJSONObject(i)));
				}
			}
		}
	}

	public final List getDomainLanguages() {
		// Returns the field itself, so a caller's changes to the list alter this response.
		return domainLanguages;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		final JSONObject jObject = new JSONObject();
		putStringList(jObject, "domainLanguages", domainLanguages);
		return jObject;
	}

	@Override
	public final String toJsonString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
		// With no domain languages the result is just "{}", not an empty array.
		if (!domainLanguages.isEmpty()) {
			sb.append("\"domainLanguages\":");
			sb.append(toJsonStringArray(domainLanguages));
		}
		sb.append("}");
		return sb.toString().replace("/", "\\/");
	}

	public final List getLanguages() {
		return languages;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("DomainLanguagesResponse");
		sb.append(", domainLanguages=").append(domainLanguages);
		sb.append('}');
		return sb.toString();
	}
}
