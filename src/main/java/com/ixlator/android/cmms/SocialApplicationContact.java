/*
 * Describes a social contact who is also an application user. It holds a required nested
 * SocialContact plus the user's id, primary phone number, block flags, visibility status,
 * username, graph node id, sipUsername and xmppUsername. The constructor rejects input without a
 * socialContact object and reads everything else with the inherited opt* helpers. Both serializers
 * write only the nested contact, userId, primaryPhoneNumber, the two block flags and
 * visibilityStatus. username, userGraphNodeId, sipUsername and xmppUsername are kept for the
 * getters and toString alone.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialApplicationContact extends JsonEntity implements JsonSerializable {
	private final SocialContact socialContact;
	private final long userId;
	private final String primaryPhoneNumber;
	private final boolean blockCall;
	private final boolean blockChat;
	private final String visibilityStatus;

	private final String username;
	private final long userGraphNodeId;
	private final String sipUsername;
	private final String xmppUsername;

	SocialApplicationContact(JSONObject jsonObject) throws JSONException {
		Object socialContactJson = optValue(jsonObject, "socialContact");
		// A missing or non-object socialContact stops construction with JSONException before any
		// other field is read, so getSocialContact never returns null on a built instance.
		if (socialContactJson != null && socialContactJson instanceof JSONObject) {
			this.socialContact = new SocialContact((JSONObject) socialContactJson);
		} else {
			throw new JSONException("Missing socialContact");
		}
		// userId and userGraphNodeId are read as longs, and the block flags as booleans; the
		// remaining fields are plain strings.
		this.userId = optLong(jsonObject, "userId");
		this.primaryPhoneNumber = optString(jsonObject, "primaryPhoneNumber");
		this.blockCall = optBoolean(jsonObject, "blockCall");
		this.blockChat = optBoolean(jsonObject, "blockChat");
		this.visibilityStatus = optString(jsonObject, "visibilityStatus");
		this.username = optString(jsonObject, "username");
		this.userGraphNodeId = optLong(jsonObject, "userGraphNodeId");
		this.sipUsername = optString(jsonObject, "sipUsername");
		this.xmppUsername = optString(jsonObject, "xmppUsername");
	}

	public final String getUsername() {
		return username;
	}

	public final long getUserGraphNodeId() {
		return userGraphNodeId;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("socialContact", socialContact);
		jsonObject.put("userId", userId);
		jsonObject.put("primaryPhoneNumber", primaryPhoneNumber);
		jsonObject.put("blockCall", blockCall);
		jsonObject.put("blockChat", blockChat);
		jsonObject.put("visibilityStatus", visibilityStatus);
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		jsonString.append("\"socialContact\":\"").append(socialContact.toJsonString()).append("\",");
		// userId and the two flags go in bare, so userId 42 and blockChat false appear as
		// "userId":42 and "blockChat":false.
		jsonString.append("\"userId\":").append(userId).append(",");
		jsonString.append("\"primaryPhoneNumber\":\"").append(primaryPhoneNumber).append("\",");
		jsonString.append("\"blockCall\":").append(blockCall).append(",");
		jsonString.append("\"blockChat\":").append(blockChat).append(",");
		jsonString.append("\"visibilityStatus\":\"").append(visibilityStatus).append("\"");
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	public final String getSipUsername() {
		return sipUsername;
	}

	public final String getXmppUsername() {
		return xmppUsername;
	}

	public final SocialContact getSocialContact() {
		return socialContact;
	}

	public final long getUserId() {
		return userId;
	}

	public final String getPrimaryPhoneNumber() {
		return primaryPhoneNumber;
	}

	public final boolean isBlockCall() {
		return blockCall;
	}

	public final boolean isBlockChat() {
		return blockChat;
	}

	public final String getVisibilityStatus() {
		return visibilityStatus;
	}

	@Override
	public final String toString() {
		// Prints every field, including the four that both serializers leave out.
		StringBuilder sb = new StringBuilder();
		sb.append("SocialApplicationContact");
		sb.append("{socialContact=").append(socialContact);
		sb.append(", userId=").append(userId);
		sb.append(", primaryPhoneNumber='").append(primaryPhoneNumber).append('\'');
		sb.append(", blockCall=").append(blockCall);
		sb.append(", blockChat=").append(blockChat);
		sb.append(", visibilityStatus='").append(visibilityStatus).append('\'');
		sb.append(", username='").append(username).append('\'');
		sb.append(", userGraphNodeId=").append(userGraphNodeId);
		sb.append(", sipUsername=").append(sipUsername);
		sb.append(", xmppUsername='").append(xmppUsername).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
