/*
 * Static lookup table that turns network-mode constants into the small case numbers a switch
 * elsewhere dispatches on.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.login.CountryCheckResult;

/**
 * Table from a network mode (CountryCheckResult, 1-based) to the case number of
 * PelephoneLoginActivity.handleLoginState; a slot left at 0 matches no case.
 */
final /* synthetic */ class NetworkModeSwitch {
	static final int[] cases = new int[CountryCheckResult.values().length];

	static {
		// Subtracting 1 turns the 1-based mode into a zero-based array index.
		cases[CountryCheckResult.ALLOWED - 1] = 1;
		cases[CountryCheckResult.NOT_ALLOWED - 1] = 2;
		cases[CountryCheckResult.LOCATION_DISABLED - 1] = 3;
	}
}
