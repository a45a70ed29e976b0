/*
 * Writes Contact objects back to the platform contacts provider. insertContact creates a new raw
 * contact and its name, organization, address, phone, email and photo rows in one batch, then
 * reports the resulting contact id. updateContact reconciles each phone, email and address with
 * its stored row, using the item's rowId and its isEdited and isDeleted flags. It then hands off
 * to updateContactDetails for the name, organization and photo. Both update methods mix immediate
 * single-row resolver calls with a batch applied at the end, so some changes are stored before the
 * batch runs and stay stored if it fails.
 */
package com.oblezo.android.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.oblezo.android.infra.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class ContactsWriter {
	private static final Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
	private static final Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
	private static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
	private static final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	private static final Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

	/**
	 * This method inserts a contact in the phone contacts
	 * @param contact Object of Contact containing all contact information
	 * @param photo byte array of photo
	 * @param accountName Name of the account in which contact should to be saved
	 * @param accountType Type of the account in which contact should to be saved
	 * @return Contact id of the saved contact or -1 if the contact isn't saved
	 */
	public static long insertContact(Contact contact, byte[] photo, String accountName, String accountType) {
		// A null contact, or one with neither a given nor a family name, is rejected with -1
		// before anything is written.
		if(contact == null)
			return  -1;
		String fName = contact.getNameGiven();
		String lName = contact.getNameFamily();
		if(lName == null && fName == null)
			return -1;
		// Operation order matters: the raw-contact insert must sit at index 0, because every later
		// data row takes its RAW_CONTACT_ID from result 0 through withValueBackReference.
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// insert raw contact
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(rawContactsUri);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
		operations.add(builder.build());

		// insert contact name
		builder = ContentProviderOperation.newInsert(dataUri);
		// The back-reference fills in the new raw contact id when the batch runs.
		builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0);
		builder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE); 
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lName);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, fName);
		operations.add(builder.build());
		//insert org name and title
		if(!contact.getCompany().equals("") || !contact.getCompanyTitle().equals(""))
		{
			// Reached when either company or title differs from the empty string; the row is
			// tagged with the work organization type.
			builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
			builder.withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0);
			builder.withValue(android.provider.ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompany());
			builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
			builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getCompanyTitle());
			builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
			operations.add(builder.build());
		}

		List postalAddresses = contact.getPostalAddresses();
		// Addresses, phones and emails follow one pattern. Items with a null or empty value, or
		// marked isDeleted, are skipped. Each remaining item becomes one data row tied to the new
		// raw contact, carrying its type code.
		for(int i = 0 ; i < postalAddresses.size(); i++)
		{
			PostalAddress postalAddress = (PostalAddress) postalAddresses.get(i);
			if(postalAddress.getFormattedAddress() != null && !postalAddress.getFormattedAddress().equals("")
					&& !postalAddress.isDeleted)
			{
				String address = postalAddress.getFormattedAddress();
				int type = postalAddress.getTypeCode();
				if(address != null && !address.equals("")) {
					builder = ContentProviderOperation.newInsert(com.oblezo.android.contacts.ContactsWriter.dataUri);
					builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
					builder.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, address);
					builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, type);
					operations.add(builder.build());
				}
			}
		}

		List phones = contact.getPhones();
		for(int i = 0 ; i < phones.size(); i++)
		{
			ContactPhone phone = (ContactPhone) phones.get(i);
			if(phone.getNumber() != null && !phone.getNumber().equals("")
					&& !phone.isDeleted)
			{
				String number = phone.getNumber();
				int type = phone.getTypeCode();
				if(number != null && !number.equals("")) {
					builder = ContentProviderOperation.newInsert(dataUri);
					builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
					builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
					builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type);
					operations.add(builder.build());
				}
			}
		}

		List emails = contact.getEmails();
		for(int i = 0 ; i < emails.size(); i++){
			ContactEmail email = (ContactEmail) emails.get(i);
			if(email.getAddress() != null && !email.getAddress().equals("")
					&& !email.isDeleted)
			{
				String address = email.getAddress();
				int type = email.getTypeCode();
				if(address != null && !address.equals("")) {
					builder = ContentProviderOperation.newInsert(com.oblezo.android.contacts.ContactsWriter.dataUri);
					builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
					builder.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
					builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, address);
					builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, type);
					operations.add(builder.build());
				}
			}
		}
		// The photo row is added only when bytes are given.
		if(photo != null)
		{
			builder = ContentProviderOperation.newInsert(com.oblezo.android.contacts.ContactsWriter.dataUri);
			builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
			builder.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,photo);
			operations.add(builder.build());
		}
		long contactId = -1;
		long id = -1;
		try {
			// Result 0 is the raw-contact insert, so its URI ends in the new raw contact id; the
			// RawContacts row is then read to find the aggregated contact id the provider
			// assigned.
			ContentProviderResult[] contentProviderResults = AppContext.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY,operations);
			id = ContentUris.parseId(contentProviderResults[0].uri);
			Cursor c  = AppContext.getContext().getContentResolver().query(rawContactsUri, null, ContactsContract.RawContacts._ID + " = '" + id + "'", null, null);
			if(c != null) {
				if(c.moveToFirst()) {
					// Data.CONTACT_ID and RawContacts.CONTACT_ID name the same contact_id column,
					// so this reads the aggregate id of the raw contact.
					contactId = c.getInt(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				}
				c.close();
			}

		} catch (Throwable e) {
			// Any failure of the batch or the lookup returns -1, even when the batch itself was
			// already applied.
			return -1;
		}
		// fall back to the raw contact id when the aggregated contact id can't be read
		return  contactId ==-1 ? id  : contactId;
	}
	
	/**
	 * This method edits an existing contact from the phone contacts.
	 * @param contact Contact object containing all of the information that has to be saved against the contact.
	 * @param photoBytes byte array of photo
	 */
	public synchronized static boolean updateContact(Contact contact, byte[] photoBytes) {
		// Returns false for a null contact or a failed batch; otherwise returns the result of
		// updateContactDetails.
		if(contact == null)
			return false;

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		List phones = contact.getPhones();
		for(int i = 0 ; i < phones.size(); i++){
			ContactPhone phone = (ContactPhone) phones.get(i);

			// A rowId of -1 marks an item not yet stored. Unless its number is empty, it is
			// inserted at once under the contact's raw id, outside the batch, and nothing else is
			// done for it.
			if(phone.rowId == -1)
			{
				if((phone.getNumber() == null || phone.getNumber().equals(""))){
					continue;
				}
				ContentValues value = new ContentValues();
				value.put(ContactsContract.Data.RAW_CONTACT_ID, contact.getRawId());
				value.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getNumber()); 
				value.put(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getTypeCode()); 

				value.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

				AppContext.getContext().getContentResolver().insert(dataUri, value);
				continue;
			}
			// A stored item that was edited is replaced rather than updated: its old row is
			// deleted by _id, and a new row with the current value and type is queued after the
			// delete in the same batch. A deleted item gets only the delete; an unchanged one gets
			// nothing.
			if(phone.isEdited || phone.isDeleted)
				operations.add(ContentProviderOperation.newDelete(dataUri)
						.withSelection(ContactsContract.Data._ID + "=? " , 
								new String[]{phone.rowId+""}).build());
			if(phone.isEdited)
			{
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
				builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, (int) contact.getRawId());
				builder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getNumber());
				builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getTypeCode());
				operations.add(builder.build());
			}
		}
		List emails = contact.getEmails();

		for(int i = 0 ; i < emails.size(); i++){
			ContactEmail email = (ContactEmail) emails.get(i);
			// Emails follow the same three cases as phones: insert at once when new, delete when
			// deleted, delete then re-insert when edited.
			if(email.rowId == -1)
			{

				if((email.getAddress() == null || email.getAddress().equals(""))){
					continue;
				}
				ContentValues value = new ContentValues();
				value.put(ContactsContract.Data.RAW_CONTACT_ID, contact.getRawId());
				value.put(ContactsContract.CommonDataKinds.Email.DATA, email.getAddress()); 
				value.put(ContactsContract.CommonDataKinds.Email.TYPE, email.getTypeCode()); 
				value.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE); 

				AppContext.getContext().getContentResolver().insert(dataUri, value);
				continue;
			}
			if(email.isEdited || email.isDeleted)
				operations.add(ContentProviderOperation.newDelete(dataUri)
						.withSelection(ContactsContract.Data._ID + "=? " , 
								new String[]{email.rowId+""}).build());
			if(email.isEdited)
			{
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
				builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, (int) contact.getRawId());
				builder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, email.getAddress());
				builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getTypeCode());
				operations.add(builder.build());
			}
		}
		List postalAddresses = contact.getPostalAddresses();
		for(int i = 0 ; i < postalAddresses.size(); i++){
			PostalAddress postalAddress = (PostalAddress) postalAddresses.get(i);
			// Addresses take the same three cases, with emptiness judged on the formatted address.
			if(postalAddress.rowId == -1)
			{
				if((postalAddress.getFormattedAddress() == null || postalAddress.getFormattedAddress().equals(""))){
					continue;
				}
				ContentValues value = new ContentValues();
				value.put(ContactsContract.Data.RAW_CONTACT_ID, contact.getRawId());
				value.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, postalAddress.getFormattedAddress()); 
				value.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, postalAddress.getTypeCode()); 
				value.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE); 
				AppContext.getContext().getContentResolver().insert(dataUri, value);
				continue;
			}
			if(postalAddress.isEdited || postalAddress.isDeleted)
				operations.add(ContentProviderOperation.newDelete(dataUri)
						.withSelection(ContactsContract.Data._ID + "=? " , 
								new String[]{postalAddress.rowId+""}).build());
			if(postalAddress.isEdited)
			{
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
				builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, (int) contact.getRawId());
				builder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, postalAddress.getFormattedAddress());
				builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, postalAddress.getTypeCode());
				operations.add(builder.build());
			}
		}

		try {
			// Applies all queued deletes and re-inserts together.
			AppContext.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY,operations);

		} catch (Throwable e) {
			return false;
		}

		// Name, organization and photo are written only after the list changes succeed.
		return updateContactDetails(contact, photoBytes);
	}

	/**
	 * This private method updates the name, organization and photo of the contact.
	 * @param contact Contact object containing first name, last name, company and title
	 * of the contact who has to be edited.
	 * @param photo byte array of photo
	 */
	private static boolean updateContactDetails(Contact contact, byte[] photo) {
		long contactId = contact.getContactId();
		long rawContactId = contact.getRawId();
		String fName = contact.getNameGiven();
		String lName = contact.getNameFamily();

		// Requires at least one name part, as insertContact does; returning false here also skips
		// the organization and photo writes.
		if(lName == null && fName == null)
			return false;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		new StringBuilder("name Edited ").append(contact.nameEdited);
		// The name row is matched by raw contact id and mimetype; middle name, prefix and suffix are
		// cleared on every name change.
		if(contact.nameEdited){
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
			builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID+"=? AND "+ContactsContract.Data.MIMETYPE+"=?",
					new String[]{String.valueOf(rawContactId),ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
			builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lName); 
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, fName); 
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, ""); 
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, ""); 
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, ""); 
			operations.add(builder.build());
		}

		// The organization row is written on every call, whether or not company or title changed.
		// An existing row for this raw contact is found by mime type and updated by its _id;
		// otherwise a new row is inserted. Both happen immediately, not in the batch.
		ContentResolver contentResolver = AppContext.getContext().getContentResolver();
		ContentValues contentValues = new ContentValues();
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'";
		Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
		int _id, orgRowId;
		int recId = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		// If the raw contact already has an organization row with _id 57, orgRowId becomes 57 and
		// the update targets it; with no row, it stays -1 and a row is inserted.
		if (cursor.moveToFirst())
			_id = cursor.getInt(recId);
		else
			_id = -1;
		cursor.close();
		contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
		// IS_SUPER_PRIMARY 1 marks this row as the default of its kind for the aggregated contact.
		contentValues.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY,contact.getCompany()); 
		contentValues.put(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getCompanyTitle()); 
		contentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE); 
		orgRowId = _id;
		if (orgRowId >= 0)
		{
			contentResolver.update(ContactsContract.Data.CONTENT_URI, contentValues, ContactsContract.Data._ID + " = " + orgRowId, null);
		} 
		else
		{
			contentResolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);
		}
		// Runs when new bytes are given or photoEdited is set; with photoEdited and no bytes, the
		// PHOTO column is written as null. Uses the same find-then-update-or-insert steps as the
		// organization row.
		if(photo != null || contact.photoEdited)
		{
			ContentResolver resolver = AppContext.getContext().getContentResolver();
			ContentValues values = new ContentValues();
			String whereFilter = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
			Cursor curses = resolver.query(ContactsContract.Data.CONTENT_URI, null, whereFilter, null, null);
			int _ids, photoRowId;
			int index = curses.getColumnIndexOrThrow(ContactsContract.Data._ID);
			if (curses.moveToFirst()) 
				_ids = curses.getInt(index);
			else 
				_ids = -1; 
			curses.close();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
			values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo); 
			values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE); 
			photoRowId = _ids;
			if (photoRowId >= 0) {
				resolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRowId, null);
			} else {
				resolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} 
		}

		try {
			// Applies only the name update, and only if nameEdited queued one; the organization
			// and photo writes above are already stored, so a false result does not mean they were
			// skipped.
			AppContext.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY,operations);

		} catch (Throwable e) {
			return false;
		}

		return true;
	}
}
