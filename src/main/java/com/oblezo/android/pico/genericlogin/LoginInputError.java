package com.oblezo.android.pico.genericlogin;

/**
 * Mistakes in the login form that GenericLoginActivity reports before any request is made.
 */
enum LoginInputError {
	/** The user name has no "@domain" part. */
	MISSING_DOMAIN
}
