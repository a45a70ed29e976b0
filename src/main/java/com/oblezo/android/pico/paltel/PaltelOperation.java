/*
 * Enumerates the operations of the Paltel flow, from string retrieval to domain lookup.
 */
package com.oblezo.android.pico.paltel;

public enum PaltelOperation {
	RETRIEVE_STRINGS,
	VALIDATE,
	SIGNUP,
	LOGIN,
	UPDATE_PUSH_TOKEN,
	CHECK_ADDRESS_BOOK_RECORDS,
	DOWNLOAD_VOCA_FILES,
	GET_DOMAIN_BY_MDN;
}
