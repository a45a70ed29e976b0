/*
 * Checked exception with a fixed message, caught around the portal's URL parsing calls.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

public final class UrlParseException extends Exception {

	@Override
	public final String getMessage() {
		return "Url Parse Exception";
	}
}
