/*
 * Represents one contact from the device address book for sending as JSON: its native id, first,
 * last and middle names, and lists of email addresses and phone numbers. The constructor copies
 * the caller's lists into its own. Both serialisers pass the id and every name through sanitize
 * before output.
 */
package com.ixlator.android.cmms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RawAddressBookEntry extends JsonEntity implements JsonSerializable
{	

	private final String nativeEntryId;
	private final String firstName;
	private final String lastName;
	private final String middleName;
	private final List emailAddresses = new ArrayList();
	private final List phoneNumbers = new ArrayList();
	
	RawAddressBookEntry(String nativeEntryId, String fName, String lName, String mName, List emailAddresses, List numbers)
	{
		this.nativeEntryId = nativeEntryId;
		firstName = fName;
		lastName = lName;
		middleName = mName;
		// addAll copies the elements, so later changes to the caller's lists do not reach this
		// entry; a null list leaves the matching list empty.
		if (emailAddresses != null) { this.emailAddresses.addAll(emailAddresses); }
		if (numbers != null) { this.phoneNumbers.addAll(numbers); }
	}
	
	@Override
	public final JSONObject toJsonObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("nativeEntryId", sanitize(nativeEntryId));
		json.put("firstName", sanitize(firstName));
		json.put("lastName", sanitize(lastName));
		json.put("middleName", sanitize(middleName));
		putStringList(json, "emailAddresses", emailAddresses);
		putStringList(json, "phoneNumbers", phoneNumbers);
		return json;
	}

	@Override
	public final String toJsonString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		String sanitized = sanitize(nativeEntryId);
		sb.append("\"nativeEntryId\":\"").append(sanitized).append("\",");
		sanitized = sanitize(firstName);
		sb.append("\"firstName\":\"").append(sanitized).append("\",");
		sanitized = sanitize(lastName);
		sb.append("\"lastName\":\"").append(sanitized).append("\",");
		sanitized = sanitize(middleName);
		sb.append("\"middleName\":\"").append(sanitized).append("\"");
		// Empty lists are omitted from the string, while toJsonObject always hands both lists to
		// putStringList. A comma is added only before a list, so an entry with no emails or
		// numbers ends right after middleName.
		if (!emailAddresses.isEmpty())
		{
			sb.append(",").append("\"emailAddresses\":");
			sb.append(toJsonStringArray(emailAddresses));
		}
		if (!phoneNumbers.isEmpty())
		{
			sb.append(",").append("\"phoneNumbers\":");
			sb.append(toJsonStringArray(phoneNumbers));
		}
		sb.append("}");
		return sb.toString().replace("/", "\\/");		// Escape '/' as '\/'
	}
	
	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("RawAddressBookEntry");
		sb.append("{nativeEntryId='").append(nativeEntryId).append('\'');
		sb.append(", firstName='").append(firstName).append('\'');
		sb.append(", lastName='").append(lastName).append('\'');
		sb.append(", middleName='").append(middleName).append('\'');
		sb.append(", emailAddresses=").append(emailAddresses);
		sb.append(", phoneNumbers=").append(phoneNumbers);
		sb.append('}');
		return sb.toString();
	}

}
