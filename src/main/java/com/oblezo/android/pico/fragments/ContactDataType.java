package com.oblezo.android.pico.fragments;

/**
 * The Enum ContactDataType.
 */
public enum ContactDataType {
	/**
	 * The kind of result the contact list returns.
	 */
	CONTACT_DETAILS, CONTACT_ID, JID, PHONE_NUMBER;
}
