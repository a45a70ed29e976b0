/*
 * Reads one entry of the "languages" section. Code and name are required, and a missing one makes
 * the constructor throw JSONException. The default-language flag is optional. toJsonObject returns
 * null.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a language entry of the "languages" section.
 */
@SuppressWarnings("unused")
public final class LanguageEntry extends JsonEntity implements JsonSerializable {

	private String code;
	private String name;
	private boolean defaultLang;

	@SuppressWarnings("UnusedDeclaration")
	public LanguageEntry(JSONObject jObject) throws JSONException {
		code = jObject.getString("code");
		name = jObject.getString("name");
		defaultLang = optBoolean(jObject, "defaultLang");
	}

	public final String getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final JSONObject toJsonObject() {
		return null;
	}

	public final boolean isDefaultLang() {
		return defaultLang;
	}
}
