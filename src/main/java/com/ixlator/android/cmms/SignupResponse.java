/*
 * Parses a signup reply made of four plain strings, lists of additional and social identities, a
 * nested login response and a preferences key-value list handled by the JsonKeyValueList
 * superclass. Each identity list may arrive as one object or as an array. Parsing fails with
 * JSONException when loginResponse is missing or not an object, so every built instance holds a
 * non-null login response. The two serializers write the same data in different key orders, and
 * toString masks the password.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SignupResponse extends JsonKeyValueList implements JsonSerializable {
	private final String signupLoginNotification;
	private final String phoneNumber;
	private final String username;
	private final String password;

	private final List knownAdditionalIdentities = new ArrayList();
	private final List knownSocialIdentities = new ArrayList();
	private final LoginResponse loginResponse;

	SignupResponse(JSONObject jsonObject) throws JSONException {
		// preferences is the key that readFrom, at the end of the constructor, reads the inherited
		// list from, and that writeTo and appendTo write it under.
		super("preferences");
		this.signupLoginNotification = optString(jsonObject, "signupLoginNotification");
		this.phoneNumber = optString(jsonObject, "phoneNumber");
		this.username = optString(jsonObject, "username");
		this.password = optString(jsonObject, "password");

		// Both identity fields follow the same rule: an absent key leaves the list empty, a single
		// object adds one element, and any other value is cast to JSONArray with each element read
		// as an object.
		Object knownAdditionalIdentitiesJsonObject = optValue(jsonObject, "knownAdditionalIdentities");
		if (knownAdditionalIdentitiesJsonObject != null) {
			if (knownAdditionalIdentitiesJsonObject instanceof JSONObject) {
				knownAdditionalIdentities.add(new AdditionalIdentity((JSONObject) knownAdditionalIdentitiesJsonObject));
			} else {
				JSONArray additionalIdentities = (JSONArray) knownAdditionalIdentitiesJsonObject;
				for (int i = 0; i < additionalIdentities.length(); ++i) {
					JSONObject additionalIdentityJsonObject = additionalIdentities.getJSONObject(i);
					knownAdditionalIdentities.add(new AdditionalIdentity(additionalIdentityJsonObject));
				}
			}
		}

		Object knownSocialIdentitiesJsonObject = optValue(jsonObject, "knownSocialIdentities");
		if (knownSocialIdentitiesJsonObject != null) {
			if (knownSocialIdentitiesJsonObject instanceof JSONObject) {
				knownSocialIdentities.add(new SocialIdentity((JSONObject) knownSocialIdentitiesJsonObject));
			} else {
				JSONArray additionalIdentities = (JSONArray) knownSocialIdentitiesJsonObject;
				for (int i = 0; i < additionalIdentities.length(); ++i) {
					JSONObject socialIdentityJsonObject = additionalIdentities.getJSONObject(i);
					knownSocialIdentities.add(new SocialIdentity(socialIdentityJsonObject));
				}
			}
		}

		Object loginResponseJsonObject = optValue(jsonObject, "loginResponse");
		// instanceof is false for null, so a missing key and a non-object value both end in the
		// JSONException. Because it throws before readFrom, preferences are never read from a
		// reply that lacks a login response.
		if (loginResponseJsonObject != null && loginResponseJsonObject instanceof JSONObject) {
			this.loginResponse = new LoginResponse((JSONObject) loginResponseJsonObject);
		} else {
			throw new JSONException("Missing loginResponse");
		}

		readFrom(jsonObject);
	}

	final String getSignupLoginNotification() {
		return signupLoginNotification;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		writeTo(jsonObject);
		putObjectList(jsonObject, "knownAdditionalIdentities", knownAdditionalIdentities);
		putObjectList(jsonObject, "knownSocialIdentities", knownSocialIdentities);
		jsonObject.put("signupLoginNotification", signupLoginNotification);
		jsonObject.put("phoneNumber", phoneNumber);
		jsonObject.put("username", username);
		jsonObject.put("password", password);
		// loginResponse can't be null here, because the constructor throws without it.
		jsonObject.put("loginResponse", loginResponse.toJsonObject());
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		jsonString.append("\"signupLoginNotification\":\"").append(escape(signupLoginNotification)).append("\",");
		jsonString.append("\"phoneNumber\":\"").append(escape(phoneNumber)).append("\",");
		jsonString.append("\"username\":\"").append(escape(username)).append("\",");
		// The four strings always appear, in this order, and are escaped. Each identity array is
		// added with its own leading comma only when its list is non-empty, so an empty list
		// leaves no key at all.
		jsonString.append("\"password\":\"").append(escape(password)).append("\"");
		if (!knownAdditionalIdentities.isEmpty()) {
			jsonString.append(",\"knownAdditionalIdentities\":");
			jsonString.append(toJsonArray(knownAdditionalIdentities));
		}
		if (!knownSocialIdentities.isEmpty()) {
			jsonString.append(",\"knownSocialIdentities\":");
			jsonString.append(toJsonArray(knownSocialIdentities));
		}
		appendTo(jsonString);
		// The slash replace runs on everything built so far. The nested login response text is
		// then attached as its own toJsonString returns it, followed by the closing brace, so the
		// result always ends with ,"loginResponse":{...}}.
		String escaped = jsonString.toString().replace("/", "\\/");
		return escaped + ",\"loginResponse\":" + loginResponse.toJsonString() + "}";
	}

	final String getPhoneNumber() {
		return phoneNumber;
	}

	final String getUsername() {
		return username;
	}

	final String getPassword() {
		return password;
	}

	final List getKnownAdditionalIdentities() {
		// Read-only views over the lists filled in the constructor; they reflect those lists, but
		// any attempt to change them throws UnsupportedOperationException.
		return Collections.unmodifiableList(knownAdditionalIdentities);
	}

	final List getKnownSocialIdentities() {
		return Collections.unmodifiableList(knownSocialIdentities);
	}

	final LoginResponse getLoginResponse() {
		return loginResponse;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SignupResponse");
		sb.append("{signupLoginNotification='").append(signupLoginNotification).append('\'');
		sb.append(", phoneNumber='").append(phoneNumber).append('\'');
		sb.append(", username='").append(username).append('\'');
		// Only whether a password exists is shown: null prints as null and anything else prints as
		// four asterisks.
		sb.append(", password='").append(password == null ? "null" : "****").append('\'');
		sb.append(", knownAdditionalIdentities=").append(knownAdditionalIdentities);
		sb.append(", knownSocialIdentities=").append(knownSocialIdentities);
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}
}
