/*
 * One email row of a contact as it is edited in the app: the address and type code can change
 * while rowId stays fixed from construction. Callers set the public isDeleted and isEdited flags
 * before the object goes to the writer, which chooses between inserting and updating by rowId.
 */
package com.oblezo.android.contacts;

import android.provider.ContactsContract;

/**
 * Email entry of a contact; a rowId of -1 means the address has no row in the contacts provider
 * yet.
 */
public final class ContactEmail {
	private String address;
	private int typeCode;
	/**
	 * Set by callers to mark the row for deletion or replacement in ContactsWriter.updateContact.
	 */
	public boolean isDeleted;
	public boolean isEdited;
	public final long rowId;

	/**
	 * Built from an existing provider row, so rowId is that row's data id.
	 */
	public ContactEmail(long rowId, int typeCode, String address) {
		this.rowId = rowId;
		this.typeCode = typeCode;
		this.address = address;
	}

	/**
	 * New unsaved address with the home type code.
	 */
	public ContactEmail(String address) {
		this(-1, ContactsContract.CommonDataKinds.Email.TYPE_HOME, address);
	}

	/**
	 * getAddress, getEmail and getEmailAddress all read the same field.
	 */
	public final String getAddress() {
		return address;
	}

	public final String getEmail() {
		return address;
	}

	public final String getEmailAddress() {
		return address;
	}

	public final void setEmailAddress(String address) {
		this.address = address;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	/**
	 * getType and getTypeCode both return the provider type code.
	 */
	public final int getType() {
		return typeCode;
	}

	public final void setType(int typeCode) {
		this.typeCode = typeCode;
	}

	public final String getTypeLabel() {
		// The label is looked up by ContactReader from the code and the platform's
		// emailAddressTypes array.
		return ContactReader.getTypeLabel(typeCode, android.R.array.emailAddressTypes);
	}

	public final boolean isDeleted() {
		return isDeleted;
	}

	@Override
	public final String toString() {
		return "NativeEmailObject [address=" + address + ", _ID=" + rowId + ", type=" + typeCode + "]";
	}
}
