/*
 * Steps that the login handler records and logs as its current phase.
 */
package com.oblezo.android.pico.peerless;

public enum LoginPhase {
	RETRIEVE_STRINGS, GET_USER_CREDANTIALS, LOGIN, UPDATE_PUSH_TOKEN, CHECK_ADDRESS_BOOK_RECORDS
}
