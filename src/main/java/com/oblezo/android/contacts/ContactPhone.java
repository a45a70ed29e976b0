/*
 * One phone row of a contact as it is edited in the app: the number and type code can change while
 * rowId stays fixed. Callers set the public isDeleted and isEdited flags before the object goes to
 * the writer.
 */
package com.oblezo.android.contacts;

/**
 * Phone number entry of a contact; a rowId of -1 means the number has no row in the contacts
 * provider yet.
 */
public final class ContactPhone {
	private String number;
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
	public ContactPhone(long rowId, int typeCode, String number) {
		this.rowId = rowId;
		this.typeCode = typeCode;
		this.number = number;
	}

	/**
	 * New unsaved number; rowId -1 makes updateContact insert it.
	 */
	public ContactPhone(int typeCode, String number) {
		this(-1, typeCode, number);
	}

	/**
	 * getNumber and getPhoneNumber read the same field.
	 */
	public final String getNumber() {
		return number;
	}

	public final String getPhoneNumber() {
		return number;
	}

	public final void setPhoneNumber(String number) {
		this.number = number;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public final int getType() {
		return typeCode;
	}

	public final String getPhoneType() {
		// The code as decimal text, not as a label: e.g. 2 gives "2".
		return String.valueOf(typeCode);
	}

	public final void setType(int typeCode) {
		this.typeCode = typeCode;
	}

	public final String getTypeLabel() {
		// The label is looked up by ContactReader from the code and the platform's phoneTypes
		// array.
		return ContactReader.getTypeLabel(typeCode, android.R.array.phoneTypes);
	}

	public final boolean isDeleted() {
		return isDeleted;
	}

	@Override
	public final String toString() {
		return "NativePhoneNumberObject [number=" + number + ", _ID=" + rowId + ", type=" + typeCode + "]";
	}
}
