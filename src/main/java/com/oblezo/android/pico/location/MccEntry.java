/*
 * One row of the country table: a mobile country code with its two-letter country code, a digit
 * count and an optional zone and language, ordered by mcc so the table sorts ascending.
 */
package com.oblezo.android.pico.location;

final class MccEntry implements Comparable {
	int mcc;
	String countryCode;
	int mncDigits;
	String timeZone;
	String language;
	
	MccEntry(int tempMcc, String tempCountryCode, int tempMncDigits) {
		this(tempMcc, tempCountryCode, tempMncDigits, null);
	}
	
	MccEntry(int tempMcc, String tempCountryCode, int tempMncDigits, String timeZone) {
		this(tempMcc, tempCountryCode, tempMncDigits, timeZone, null);
	}
	
	MccEntry(int tempMcc, String tempCountryCode, int tempMncDigits, String timeZone, String language) {
		mcc = tempMcc;
		countryCode = tempCountryCode;
		mncDigits = tempMncDigits;
		this.timeZone = timeZone;
		this.language = language;
	}

	public final int compareTo(Object object) {
		MccEntry entry = (MccEntry) object;
		// Plain subtraction orders the table's three-digit codes, e.g. 204 against 262 gives -58.
		return mcc - entry.mcc;
	}
}
