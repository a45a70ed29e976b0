/*
 * Parses a sync response into a list of ApplicationUserAddressBookEntry objects; its
 * applicationUserEntries value may be one object or an array of objects. The list is exposed
 * read-only and can be written back out as a JSONObject or as a hand-built JSON string.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AddressBookSyncResponse extends JsonEntity implements JsonSerializable {
	private final List applicationUserEntries = new ArrayList();

	public AddressBookSyncResponse(JSONObject jsonObject) throws JSONException {
		// A missing value leaves the list empty, and a single object becomes a one-element list.
		// Any other non-null value is cast to JSONArray, so an unexpected type fails with
		// ClassCastException, and an array element that isn't an object makes getJSONObject throw
		// JSONException.
		Object applicationUserEntriesJson = optValue(jsonObject, "applicationUserEntries");
		if (applicationUserEntriesJson != null) {
			if (applicationUserEntriesJson instanceof JSONObject) {
				applicationUserEntries.add(new ApplicationUserAddressBookEntry((JSONObject) applicationUserEntriesJson));
			} else {
				JSONArray applicationUserEntries = (JSONArray) applicationUserEntriesJson;
				for (int i = 0; i < applicationUserEntries.length(); ++i) {
					JSONObject applicationUserEntryJsonObject = applicationUserEntries.getJSONObject(i);
					this.applicationUserEntries.add(new ApplicationUserAddressBookEntry(applicationUserEntryJsonObject));
				}
			}
		}
	}

	public final List getApplicationUserEntries() {
		// The view is read-only but still reflects the backing list.
		return Collections.unmodifiableList(applicationUserEntries);
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		putObjectList(jsonObject, "applicationUserEntries", applicationUserEntries);
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		// An empty list yields just {}, with no key and no empty array.
		if (!applicationUserEntries.isEmpty()) {
			jsonString.append("\"applicationUserEntries\":");
			jsonString.append(toJsonArray(applicationUserEntries));
		}
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AddressBookSyncResponse");
		sb.append("{applicationUserEntries=").append(applicationUserEntries);
		sb.append('}');
		return sb.toString();
	}
}
