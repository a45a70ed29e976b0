/*
 * Receives the MCC lookup result, which may be null or a marker string.
 */
package com.oblezo.android.pico.location;

interface MccListener {
	void onMccResult(String mcc);
}
