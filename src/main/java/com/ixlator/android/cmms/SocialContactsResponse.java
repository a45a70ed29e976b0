/*
 * Parses a social contacts reply into two lists: applicationUsers as SocialApplicationContact
 * objects and nonApplicationUsers as plain SocialContact objects, each accepted as a single object
 * or an array. Only the application users list has a getter, which returns it read-only.
 * toJsonObject, toJsonString and toString all write both lists.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocialContactsResponse extends JsonEntity implements JsonSerializable {
	private final List applicationUsers = new ArrayList();
	private final List nonApplicationUsers = new ArrayList();

	SocialContactsResponse(JSONObject jsonObject) throws JSONException {
		// An absent key leaves the list empty, a single object adds one element, and any other
		// value is cast to JSONArray. SocialApplicationContact throws JSONException for an entry
		// without socialContact, which aborts the whole response.
		Object applicationUsersJson = optValue(jsonObject, "applicationUsers");
		if (applicationUsersJson != null) {
			if (applicationUsersJson instanceof JSONObject) {
				applicationUsers.add(new SocialApplicationContact((JSONObject) applicationUsersJson));
			} else {
				JSONArray applicationUsers = (JSONArray) applicationUsersJson;
				for (int i = 0; i < applicationUsers.length(); ++i) {
					JSONObject applicationUserJsonObject = applicationUsers.getJSONObject(i);
					this.applicationUsers.add(new SocialApplicationContact(applicationUserJsonObject));
				}
			}
		}

		// The same rule applies here, with each entry becoming a SocialContact.
		Object nonApplicationUsersJson = optValue(jsonObject, "nonApplicationUsers");
		if (nonApplicationUsersJson != null) {
			if (nonApplicationUsersJson instanceof JSONObject) {
				nonApplicationUsers.add(new SocialContact((JSONObject) nonApplicationUsersJson));
			} else {
				JSONArray nonApplicationUsers = (JSONArray) nonApplicationUsersJson;
				for (int i = 0; i < nonApplicationUsers.length(); ++i) {
					JSONObject nonApplicationUserJsonObject = nonApplicationUsers.getJSONObject(i);
					this.nonApplicationUsers.add(new SocialContact(nonApplicationUserJsonObject));
				}
			}
		}
	}

	public final List getApplicationUsers() {
		// Read-only view that reflects the backing list; any change through it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(applicationUsers);
	}

	@Override
	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		putObjectList(jsonObject, "applicationUsers", applicationUsers);
		putObjectList(jsonObject, "nonApplicationUsers", nonApplicationUsers);
		return jsonObject;
	}

	@Override
	public final String toJsonString() throws JSONException {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("{");
		// comma stays true until a field has been written. Only non-application users gives
		// {"nonApplicationUsers":[...]}, both lists give the two arrays joined by one comma, and
		// neither gives {}.
		boolean comma = true;
		if (!applicationUsers.isEmpty()) {
			jsonString.append("\"applicationUsers\":");
			jsonString.append(toJsonArray(applicationUsers));
			comma = false;
		}
		if (!nonApplicationUsers.isEmpty()) {
			if (!comma) {
				jsonString.append(",");
			}
			jsonString.append("\"nonApplicationUsers\":");
			jsonString.append(toJsonArray(nonApplicationUsers));
		}
		jsonString.append("}");
		return jsonString.toString().replace("/", "\\/");
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SocialContactsResponse");
		sb.append("{applicationUsers=").append(applicationUsers);
		sb.append(", nonApplicationUsers=").append(nonApplicationUsers);
		sb.append('}');
		return sb.toString();
	}
}
