/*
 * Builds a lookup array that turns the ordinal of each OperationFailureReasons constant into a
 * fixed case number from 1 to 19, so a switch can branch on these numbers whatever the enum's
 * declaration order is. The array is sized to the enum's constant count at run time and filled
 * once by the static initializer when the class loads; callers index it with ordinal().
 */
package com.oblezo.ws.cms;

import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

// Table de correspondance ordinal -> cas de switch pour OperationFailureReasons
final class OperationFailureReasonMap {
	/**
	 * Any constant not assigned below keeps the array's default value 0, which matches none of the
	 * case numbers 1 to 19.
	 */
	static final int[] $SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons = new int[OperationFailureReasons.values().length];

	static {
		// Each assignment has its own try so that a constant absent from the
		// OperationFailureReasons present at run time raises NoSuchFieldError for that entry
		// alone; the error is ignored, that slot stays 0, and the remaining entries are still
		// filled instead of class initialization failing.
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.ACCESS_DENIED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.AUTHORIZATION_REQUIRED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.BILLING_REJECT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.GEOLOCATION_IS_NOT_ALLOWED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.INTERNAL_SERVER_ERROR.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.LOGIN_REQUIRED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			// NONE gets an ordinary case number, 7, so it stays distinguishable from an unmapped
			// constant, which reads 0.
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.NONE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.NOT_IMPLEMENTED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.SMSC_REJECT.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.TEMPORARILY_NOT_AVAILABLE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.USER_DOES_NOT_EXIST.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.USER_HAS_EXPIRED.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.USER_IS_LOCKED.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.WRONG_AUTHORIZATION_TOKEN.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.WRONG_DEVICE.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.WRONG_VERSION.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.PLATFORM_NOT_ALLOWED.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.MOBILE_OPERATOR_IS_NOT_ALLOWED.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			// Example: if TOO_MANY_ONLINE_IDENTIFIERS has ordinal 18, slot 18 holds 19; case
			// numbers follow the order of this listing, not the ordinals, so the two need not
			// match.
			$SwitchMap$com$oblezo$ws$hostlynx$services$distribution$client$base$OperationFailureReasons[OperationFailureReasons.TOO_MANY_ONLINE_IDENTIFIERS.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
	}
}
