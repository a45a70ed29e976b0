/*
 * Holds a user, a password and a domain read from a JSONObject with the inherited optString
 * reader, and exposes them only through getters.
 */
package com.ixlator.android.cmms;

import org.json.JSONObject;

public final class Credentials extends JsonEntity {
	private final String user;
	private final String password;
	private final String domain;

	Credentials(JSONObject jsonObject) {
		this.user = optString(jsonObject, "user");
		this.password = optString(jsonObject, "password");
		this.domain = optString(jsonObject, "domain");
	}

	public final String getUser() {
		return user;
	}

	public final String getPassword() {
		return password;
	}

	@Override
	public final JSONObject toJsonObject() {
		return null;
	}

	public final String getDomain() {
		return domain;
	}
}
