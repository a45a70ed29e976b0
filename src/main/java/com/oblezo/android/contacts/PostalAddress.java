/*
 * Holds one postal address of a contact: its formatted text, a type code with a looked-up label,
 * and the rowId of its Data row, -1 when not yet stored. ContactsWriter.updateContact reads the
 * public isEdited and isDeleted flags to decide whether to replace or delete that row.
 */
package com.oblezo.android.contacts;

import android.provider.ContactsContract;

public final class PostalAddress {
	private String street;
	private String city;
	private String state;
	private String zipCode;
	private String country;
	private String formattedAddress;
	private String typeLabel;
	private int typeCode;
	public boolean isDeleted;
	public boolean isEdited;
	public final long rowId;

	/**
	 * Creates an empty address with rowId -1, which updateContact skips while the formatted
	 * address is null.
	 */
	public PostalAddress() {
		rowId = -1;
	}

	public final void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public final void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}

	public final String getTypeLabel() {
		return typeLabel;
	}

	public PostalAddress(long rowId, int typeCode, String formattedAddress) {
		this.formattedAddress = formattedAddress;
		this.typeCode = typeCode;
		// The label comes from ContactReader.getTypeLabel, so an out-of-range code gets the first
		// label of the array.
		this.typeLabel = ContactReader.getTypeLabel(typeCode, android.R.array.emailAddressTypes);
		this.rowId = rowId;
	}
	/**
	 * Creates an unsaved address with rowId -1 and a fixed home type code.
	 */
	public PostalAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
		typeCode = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
		this.typeLabel = ContactReader.getTypeLabel(typeCode, android.R.array.postalAddressTypes);
		rowId = -1;
	}
	
	public final boolean isDeleted() {
		return isDeleted;
	}

	public final String getFormattedAddress() {
		return formattedAddress;
	}

	@Override
	public final String toString() {
		return "NativePhoneNumberObject [street=" + street + ", _ID=" + rowId + ", city=" + city + ", state=" + state + ", zipCode=" + zipCode + ", country="
				+ country + ", type=" + typeLabel + "]";
	}

}
