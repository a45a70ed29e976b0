package com.oblezo.android.pico.location;

import com.oblezo.android.pico.login.CountryCheckResult;

/**
 * Converts a 1-based CountryCheckResult code into the switch case used by applyStatus.
 */
final class ResultCodeMap {
	// maps each policy result to its branch in the status switch
	static final int[] resultMap = new int[CountryCheckResult.values().length];
	
	static {
		try {
			resultMap[CountryCheckResult.ALLOWED - 1] = 1;
		} catch (NoSuchFieldError ex) {
			
		}
		
		try {
			resultMap[CountryCheckResult.NOT_ALLOWED - 1] = 2;
		} catch (NoSuchFieldError ex) {
			
		}
		
		try {
			resultMap[CountryCheckResult.DISABLED - 1] = 3;
		} catch (NoSuchFieldError ex) {
			
		}
	}
}
