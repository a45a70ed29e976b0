/*
 * Builds an address-book sync request from three caller lists of added, modified and deleted
 * entries. It serializes the request in two ways: as an org.json JSONObject through the inherited
 * putObjectList helper, or as a hand-built JSON string. The constructor copies the lists, so the
 * request keeps the contents it was given, and toString gives a readable dump for logs.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AddressBookSyncRequest extends JsonEntity implements JsonSerializable {
	private final List addedEntries = new ArrayList();
	private final List modifiedEntries = new ArrayList();
	private final List deletedEntries = new ArrayList();

	/**
	 * Copies each list's elements into this object's own list, so later changes to the caller's
	 * lists don't reach this request; a null argument makes addAll throw NullPointerException.
	 */
	public AddressBookSyncRequest(final List addedEntries, final List modifiedEntries, final List deletedEntries) {
		this.addedEntries.addAll(addedEntries);
		this.modifiedEntries.addAll(modifiedEntries);
		this.deletedEntries.addAll(deletedEntries);
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		putObjectList(jsonObject, "addedEntries", addedEntries);
		putObjectList(jsonObject, "modifiedEntries", modifiedEntries);
		putObjectList(jsonObject, "deletedEntries", deletedEntries);
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		// True means nothing has been written yet, so no separator is needed. With only modified
		// and deleted entries the output is {"modifiedEntries":[...],"deletedEntries":[...]}, and
		// with all three lists empty it is just {}.
		boolean comma = true;
		if (!addedEntries.isEmpty()) {
			jsonString.append("\"addedEntries\":");
			jsonString.append(toJsonArray(addedEntries));
			comma = false;
		}
		if (!modifiedEntries.isEmpty()) {
			if (!comma) {
				jsonString.append(",");
			}
			jsonString.append("\"modifiedEntries\":");
			jsonString.append(toJsonArray(modifiedEntries));
			comma = false;
		}
		if (!deletedEntries.isEmpty()) {
			if (!comma) {
				jsonString.append(",");
			}
			jsonString.append("\"deletedEntries\":");
			jsonString.append(toJsonArray(deletedEntries));
		}
		jsonString.append("}");
		// Every slash in the finished text, including slashes inside the nested arrays, gets a
		// backslash put before it.
		return jsonString.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AddressBookSyncRequest");
		sb.append("{addedEntries=").append(addedEntries);
		sb.append(", modifiedEntries=").append(modifiedEntries);
		sb.append(", deletedEntries=").append(deletedEntries);
		sb.append('}');
		return sb.toString();
	}
}
