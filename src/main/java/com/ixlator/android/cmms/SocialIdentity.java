/*
 * Holds one social identity: a numeric id, a type, a social id, a name, an email and an image URL.
 * It is read from a JSONObject with the inherited opt* helpers and written back under the same six
 * keys, either as a JSONObject or as a JSON string. SignupResponse builds these for its
 * knownSocialIdentities list.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class SocialIdentity extends JsonEntity implements JsonSerializable {
	private final long id;
	private final String type;
	private final String socialId;
	private final String name;
	private final String email;
	private final String imageUrl;

	SocialIdentity(JSONObject jsonObject) {
		// id is read as a long; every other field is a string and holds whatever the helper
		// returns for an absent key.
		this.id = optLong(jsonObject, "id");
		this.type = optString(jsonObject, "type");
		this.socialId = optString(jsonObject, "socialId");
		this.name = optString(jsonObject, "name");
		this.email = optString(jsonObject, "email");
		this.imageUrl = optString(jsonObject, "imageUrl");
	}

	final long getId() {
		return id;
	}

	final String getType() {
		return type;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// put drops a key whose value is null, so a null string field is missing from the returned
		// object rather than present as null.
		jsonObject.put("id", id);
		jsonObject.put("type", type);
		jsonObject.put("socialId", socialId);
		jsonObject.put("name", name);
		jsonObject.put("email", email);
		jsonObject.put("imageUrl", imageUrl);
		return jsonObject;
	}

	@Override
	public final String toJsonString() {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		// id goes in bare as a number and the five strings between double quotes, in the same
		// order as toJsonObject; id 5 and type t give {"id":5,"type":"t",...}.
		jsonString.append("\"id\":").append(id).append(",");
		jsonString.append("\"type\":\"").append(type).append("\",");
		jsonString.append("\"socialId\":\"").append(socialId).append("\",");
		jsonString.append("\"name\":\"").append(name).append("\",");
		jsonString.append("\"email\":\"").append(email).append("\",");
		jsonString.append("\"imageUrl\":\"").append(imageUrl).append("\"");
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	final String getSocialId() {
		return socialId;
	}

	final String getName() {
		return name;
	}

	final String getEmail() {
		return email;
	}

	final String getImageUrl() {
		return imageUrl;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SocialIdentity");
		// Strings are shown in single quotes so empty values stay visible in logs.
		sb.append("{id=").append(id);
		sb.append(", type='").append(type).append('\'');
		sb.append(", socialId='").append(socialId).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", email='").append(email).append('\'');
		sb.append(", imageUrl='").append(imageUrl).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
