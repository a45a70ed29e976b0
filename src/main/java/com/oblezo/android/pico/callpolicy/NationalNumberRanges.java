/*
 * Wraps the list of NumberRangeRule entries that checkCallPolicy tries in order; the list may be
 * null.
 */
package com.oblezo.android.pico.callpolicy;

import java.util.List;

public final class NationalNumberRanges{
	
	final List ranges;

	public NationalNumberRanges(List nationalNumberRanges) {
		ranges = nationalNumberRanges;
	}

}
