/*
 * Reads contacts from the platform contacts provider and assembles them into Contact objects.
 * queryContacts runs one query over the Data table, where each row is a single data item tagged by
 * its mime type. It merges the rows that share a contact id into one Contact held in a map. Group
 * membership rows are resolved to titles through a map loaded from the Groups table first. Each
 * query that reaches the assembly step stores its list in the static contactCache, replacing the
 * previous one; getContacts and getContact both enter through this same query.
 */
package com.oblezo.android.contacts;

import com.oblezo.android.infra.AppContext;

import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactReader {
	/**
	 * Replaced, not appended to, by each query that reaches the assembly step; an empty provider
	 * result returns early and leaves it unchanged.
	 */
	private static List contactCache = new ArrayList();
	/**
	 * Queries with a contact_id filter and returns the first assembled contact, or null when no
	 * data rows match.
	 */
	public static Contact getContact(long contactId)
	{
		List contacts = queryContacts(false, contactId);
		return contacts.isEmpty() ? null : (Contact) contacts.get(0);
	}

	/**
	 * Maps a provider type code to a string from the given string-array resource, treating codes
	 * as 1-based: typeCode 3 yields types[2]. A code outside the array, such as 0 (index -1) or
	 * one past the end, throws inside the try and falls back to types[0].
	 */
	public static String getTypeLabel(int typeCode, int arrayResourceId)
	{
		String[] types = AppContext.getContext().getResources().getStringArray(arrayResourceId);
		String label;
		try {
			label = types[(typeCode - 1)]; 
		} catch (Exception ignored) {
			label = types[0];
		}
		return label;
	}

	/**
	 * Builds a map from each group's _id to its title, both read as strings so they match the
	 * string lookup in queryContacts; a null cursor yields an empty map.
	 */
	private static HashMap loadGroupNames()
	{
		new StringBuilder("getGroupList Start time: ").append(new Date().getSeconds());
		HashMap map = new HashMap();
		Cursor cursor = AppContext.getContext().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
		if (cursor != null)
		{
			new StringBuilder("list size: ").append(cursor.getCount());
			while (cursor.moveToNext())
			{
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("title"));
				map.put(id, name);
			}
			cursor.close();
		}
		new StringBuilder("getGroupList end time: ").append(new Date().getSeconds());
		return map;
	}

	public static List getContacts(boolean contactsWithPhoneNumbersOnly) {
		return queryContacts(contactsWithPhoneNumbersOnly, -1L);
	}

	/**
	 * Synchronized so concurrent callers do not interleave their replacement of contactCache. A
	 * contactId of zero or more restricts the query to that contact. Otherwise, on
	 * ICE_CREAM_SANDWICH and later, the phone-only flag adds a has_phone_number filter, and the
	 * same flag filters the assembled contacts again by their phone lists.
	 */
	private static synchronized List queryContacts(boolean onlyContactsWithPhoneNumbers, long contactId) {
		new StringBuilder("NativeContactObject Start time sec: ").append(new Date().getSeconds()).append(" Start time milisec: ").append(new Date().getTime());
		HashMap contactMap = new HashMap();
		HashMap phoneMap = new HashMap();
		HashMap groupNames = loadGroupNames();
		String where = "";
		if (contactId >= 0L) {
			where = "contact_id==" + contactId;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (onlyContactsWithPhoneNumbers){
				where = "has_phone_number!=0";
			}

		}

		// The kind-specific constants alias the provider's shared generic data columns, so this
		// one projection also serves the differently named columns read below for emails,
		// nicknames, organizations and addresses.
		String[] projection = new String[]{
				ContactsContract.Data.CONTACT_ID,
				ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
				ContactsContract.CommonDataKinds.Phone.LABEL,
				ContactsContract.CommonDataKinds.StructuredName.PREFIX,
				ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
				ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
				ContactsContract.CommonDataKinds.Email._ID,
				ContactsContract.Data.MIMETYPE,
				ContactsContract.RawContacts.ACCOUNT_TYPE,
				ContactsContract.RawContacts.ACCOUNT_NAME,
				ContactsContract.Data.STARRED,
				ContactsContract.Data.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID,
				ContactsContract.Data.PHOTO_ID
		};

		Cursor cursor = null;
		try {
			// Rows arrive sorted by contact id, but the returned list follows HashMap iteration
			// order rather than this sort.
			cursor = AppContext.getContext().getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,
							projection, where, null, ContactsContract.Data.CONTACT_ID + " ASC");
			if (cursor != null) {
				// An empty result returns a fresh empty list without touching contactCache; a null
				// cursor skips the loop and yields an empty list from the assembly step.
				if (!cursor.moveToFirst()) {
					return new ArrayList();
				}
				new StringBuilder("list size: ").append(cursor.getCount());
				do {
					long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
					// Keyed by the boxed contact id, so every data row of a contact finds the same
					// Contact, which is put back at the end of each pass.
					Contact contact = (Contact)contactMap.get(id);
					if (contact == null) {
						contact = new Contact();
						contact.setContactId(id);
					}
					String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
					// List kinds (email, phone, postal) gain one entry per row; single-value kinds
					// overwrite, so when several such rows exist the last one read wins.
					if(mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
					{
						long idEmail = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
						String emailAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
						List emails = contact.getEmails();
						emails.add(new ContactEmail(idEmail, type, emailAddress));
						contact.setEmails(emails);
					}
					else if(mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
					{
						long idPhoneNumber = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String label = String.valueOf(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
						List phones = contact.getPhones();
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						phones.add(new ContactPhone(idPhoneNumber, type, phoneNumber));
						contact.setPhones(phones);
					} 
					else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) { 
						contact.setDisplayName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)));
						contact.setNameFamily(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
						contact.setNameGiven(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));
						contact.setNameMiddle(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)));
						contact.setNamePrefix(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX)));
						contact.setNameSuffix(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)));
						String accountType = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
						String accountName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
						long rawContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
						boolean starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.STARRED)) != 0;
						contact.setRawId(rawContactId);
						contact.setAccountName(accountName);
						contact.setAccountType(accountType);
						contact.setFavorite(starred);
					} else if(mimeType.equals(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)){
						String groupId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
						// An unknown group row id sets a null group name.
						String groupName = (String) groupNames.get(groupId);
						contact.setGroupName(groupName);
					} else if (mimeType.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) { 
						String nickname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME)); 
						contact.setNickname(nickname);
					} else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){
						String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)); 
						String companytitle = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)); 
						contact.setCompany(company);
						contact.setCompanyTitle(companytitle);
					} else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
					{
						contact.setPhotoId(cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID)));
					}
					else if(mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
					{
						long postalId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal._ID));
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
						String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

						PostalAddress postalAddress = new PostalAddress(postalId, type, address);
						List postalAddresses = contact.getPostalAddresses();
						postalAddresses.add(postalAddress);
						contact.setPostalAddresses(postalAddresses);
					}
					contactMap.put(id, contact);					
				} while (cursor.moveToNext());
			}

			contactCache = new ArrayList();

			for (Map.Entry me : (Set<Map.Entry>) contactMap.entrySet()) {
				// Contacts with a null or empty phone list are left out here, which also covers
				// devices below ICE_CREAM_SANDWICH where no query filter was applied.
				if(onlyContactsWithPhoneNumbers){
					if (me.getValue() == null || ((Contact)me.getValue()).getPhones() == null ||  ((Contact)me.getValue()).getPhones().size() <= 0){
						continue;
					}
					contactCache.add(me.getValue());
				} else {
					contactCache.add(me.getValue());
				}
			}
			new StringBuilder("saved size: ").append(contactCache.size());
			new StringBuilder("NativeContactObject end time sec: ").append(new Date().getSeconds()).append(" end time milisec: ").append(new Date().getTime());
			return contactCache;
		} finally {
			// Closes the cursor on every exit path, including the early empty-result return.
			if (cursor != null)
				cursor.close();
		}

	}
}
