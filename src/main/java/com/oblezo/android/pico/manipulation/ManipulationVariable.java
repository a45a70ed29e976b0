/*
 * Enumerates dollar-prefixed variable symbols, each in a package-visible field; unlike
 * ManipulationFunction, there is no symbol lookup.
 */
package com.oblezo.android.pico.manipulation;

public enum ManipulationVariable {
	SIP_USER_NAME("$sipusername"),
	NATIONAL_NUMBER("$national"),
	SHORT_NUMBER("$short"),
	ORIGINAL_NUMBER("$orig"),
	INTERNATIONAL_NUMBER("$international"),
	CNL_NUMBER("$cnl"),
	CSP_NUMBER("$csp"),
	LAST_NUMBER("$last"),
	OTHER("");
	
	final String symbol;
	
	ManipulationVariable(final String s) {
		symbol = s;
	}
}
