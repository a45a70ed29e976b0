/*
 * Holds one application user's address-book entry: the native entry id and phone number, the e164
 * number, whether it is the primary number, the primary phone number, the user id and two block
 * flags. It is filled field by field from a JSONObject through the inherited opt* readers. It is
 * written back under the same eight keys, either as a JSONObject or as a hand-assembled string,
 * and the getters return the values unchanged.
 */
package com.ixlator.android.cmms;

import org.json.JSONException;
import org.json.JSONObject;

final class ApplicationUserAddressBookEntry extends JsonEntity implements JsonSerializable {
	private final int nativeEntryId;
	private final String nativePhoneNumber;

	private final String e164PhoneNumber;
	private final boolean isPrimaryNumber;
	private final String primaryPhoneNumber;
	private final long userId;
	private final boolean blockCall;
	private final boolean blockChat;

	/**
	 * Every field is read with the inherited opt* helpers, so what a missing key yields depends on
	 * those helpers; this constructor performs no presence checks of its own.
	 */
	ApplicationUserAddressBookEntry(JSONObject jsonObject) {
		this.nativeEntryId = optInt(jsonObject, "nativeEntryId");
		this.nativePhoneNumber = optString(jsonObject, "nativePhoneNumber");
		this.e164PhoneNumber = optString(jsonObject, "e164PhoneNumber");
		this.isPrimaryNumber = optBoolean(jsonObject, "isPrimaryNumber");
		this.primaryPhoneNumber = optString(jsonObject, "primaryPhoneNumber");
		this.userId = optLong(jsonObject, "userId");
		this.blockCall = optBoolean(jsonObject, "blockCall");
		this.blockChat = optBoolean(jsonObject, "blockChat");
	}

	final int getNativeEntryId() {
		return nativeEntryId;
	}

	final String getNativePhoneNumber() {
		return nativePhoneNumber;
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// put stores the int, long and booleans as JSON numbers and booleans. With org.json,
		// putting a null string removes that key, so a null string field is absent from the
		// returned object rather than present as null.
		jsonObject.put("nativeEntryId", nativeEntryId);
		jsonObject.put("nativePhoneNumber", nativePhoneNumber);
		jsonObject.put("e164PhoneNumber", e164PhoneNumber);
		jsonObject.put("isPrimaryNumber", isPrimaryNumber);
		jsonObject.put("primaryPhoneNumber", primaryPhoneNumber);
		jsonObject.put("userId", userId);
		jsonObject.put("blockCall", blockCall);
		jsonObject.put("blockChat", blockChat);
		return jsonObject;
	}

	@Override
	public final String toJsonString() {
		// Strings go between double quotes, numbers and booleans go in bare, and the keys follow
		// the same order as toJsonObject. For example, nativeEntryId 7 and blockCall true give
		// "nativeEntryId":7 and "blockCall":true, and the final replace then turns any slash in
		// the phone strings into \/.
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		jsonString.append("\"nativeEntryId\":").append(nativeEntryId).append(",");
		jsonString.append("\"nativePhoneNumber\":\"").append(nativePhoneNumber).append("\",");
		jsonString.append("\"e164PhoneNumber\":\"").append(e164PhoneNumber).append("\",");
		jsonString.append("\"isPrimaryNumber\":").append(isPrimaryNumber).append(",");
		jsonString.append("\"primaryPhoneNumber\":\"").append(primaryPhoneNumber).append("\",");
		jsonString.append("\"userId\":").append(userId).append(",");
		jsonString.append("\"blockCall\":").append(blockCall).append(",");
		jsonString.append("\"blockChat\":").append(blockChat);
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	final String getE164PhoneNumber() {
		return e164PhoneNumber;
	}

	final boolean isPrimaryNumber() {
		return isPrimaryNumber;
	}

	final String getPrimaryPhoneNumber() {
		return primaryPhoneNumber;
	}

	public final long getUserId() {
		return userId;
	}

	public final boolean isBlockCall() {
		return blockCall;
	}

	public final boolean isBlockChat() {
		return blockChat;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ApplicationUserAddressBookEntry");
		sb.append("{nativeEntryId=").append(nativeEntryId);
		// String fields are shown in single quotes so empty values stay visible in logs.
		sb.append(", nativePhoneNumber='").append(nativePhoneNumber).append('\'');
		sb.append(", e164PhoneNumber='").append(e164PhoneNumber).append('\'');
		sb.append(", isPrimaryNumber=").append(isPrimaryNumber);
		sb.append(", primaryPhoneNumber='").append(primaryPhoneNumber).append('\'');
		sb.append(", userId=").append(userId);
		sb.append(", blockCall=").append(blockCall);
		sb.append(", blockChat=").append(blockChat);
		sb.append('}');
		return sb.toString();
	}
}
