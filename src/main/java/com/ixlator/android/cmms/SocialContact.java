/*
 * Holds one contact from a social source: its social id and type, first, last and middle names,
 * email address and image URL, plus an attributes key-value list kept by the JsonKeyValueList
 * superclass. It is built only from a JSONObject, reading its own strings first and the inherited
 * list last. It writes the same seven keys and the list back, either as a JSONObject or as an
 * escaped JSON string. SocialApplicationContact and SocialContactsResponse both build instances of
 * it.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialContact extends JsonKeyValueList implements JsonSerializable {
	private final String socialId;
	private final String socialType;

	private final String firstName;
	private final String lastName;
	private final String middleName;
	private final String emailAddress;
	private final String imageUrl;

	SocialContact(JSONObject jsonObject) throws JSONException {
		super("attributes");
		this.socialId = optString(jsonObject, "socialId");
		// socialType is trimmed on read, so " abc " is stored, returned and written as abc; no
		// other field is trimmed.
		this.socialType = optString(jsonObject, "socialType").trim();
		this.firstName = optString(jsonObject, "firstName");
		this.lastName = optString(jsonObject, "lastName");
		this.middleName = optString(jsonObject, "middleName");
		this.emailAddress = optString(jsonObject, "emailAddress");
		this.imageUrl = optString(jsonObject, "imageUrl");
		readFrom(jsonObject);
	}

	public final String getSocialId() {
		return socialId;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("socialId", socialId);
		jsonObject.put("socialType", socialType);
		jsonObject.put("firstName", firstName);
		jsonObject.put("lastName", lastName);
		jsonObject.put("middleName", middleName);
		jsonObject.put("emailAddress", emailAddress);
		jsonObject.put("imageUrl", imageUrl);
		// writeTo adds the inherited attributes into the same object, after the seven own keys.
		writeTo(jsonObject);
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		jsonString.append("\"socialId\":\"").append(escape(socialId)).append("\",");
		jsonString.append("\"socialType\":\"").append(escape(socialType)).append("\",");
		jsonString.append("\"firstName\":\"").append(escape(firstName)).append("\",");
		jsonString.append("\"lastName\":\"").append(escape(lastName)).append("\",");
		jsonString.append("\"middleName\":\"").append(escape(middleName)).append("\",");
		jsonString.append("\"emailAddress\":\"").append(escape(emailAddress)).append("\",");
		jsonString.append("\"imageUrl\":\"").append(escape(imageUrl)).append("\"");
		appendTo(jsonString);
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	public final String getSocialType() {
		return socialType;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final String getLastName() {
		return lastName;
	}

	public final String getMiddleName() {
		return middleName;
	}

	public final String getEmailAddress() {
		return emailAddress;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SocialContact");
		sb.append("{socialId='").append(socialId).append('\'');
		sb.append(", socialType='").append(socialType).append('\'');
		sb.append(", firstName='").append(firstName).append('\'');
		sb.append(", lastName='").append(lastName).append('\'');
		sb.append(", middleName='").append(middleName).append('\'');
		sb.append(", emailAddress='").append(emailAddress).append('\'');
		sb.append(", imageUrl='").append(imageUrl).append('\'');
		// arrayKey and entries come from JsonKeyValueList, so this prints the inherited list under
		// its key, attributes.
		sb.append(", ").append(arrayKey).append("=").append(entries);
		sb.append('}');
		return sb.toString();
	}
}
