/*
 * The four sources a contact list screen can load its contacts from.
 */
package com.oblezo.android.pico.fragments;

public enum ContactListScreenType {
	FACEBOOK, FAVORITE, NATIVE, XMPP
}
