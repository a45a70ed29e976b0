/*
 * Names the number-manipulation XML elements and turns an element name into its constant.
 */
package com.oblezo.android.pico.manipulation;

public enum ManipulationTag {
	TAG_NUMBER_MANIPULATIONS("number_manipulations"),
	TAG_CNLS("cnls"),
	TAG_CNL("cnl"),
	TAG_DZ("dz"),
	TAG_EXCEPTIONS("exceptions"),
	TAG_RULE("rule"),
	TAG_MANIPULATION_RULES("manipulation_rules"),
	TAG_STAGE_0("stage_0"),
	TAG_PREPARSING("preparsing"),
	TAG_PARSING_FAILURE("on-parsing-failure"),
	TAG_DOMESTIC("domestic"),
	TAG_ADDRESS_BOOK("address_book"),
	TAG_DIALER("dialer"),
	TAG_NON_DOMESTIC("non_domestic"),
	TAG_INTERNATIONAL("international"),
	TAG_OTHER("");
	
	private final String value;
	
	private ManipulationTag(final String value) {
		this.value = value;
	}
	
	/**
	 * Compares case-sensitively in declaration order, so "Domestic" or null returns TAG_OTHER,
	 * while "on-parsing-failure" is the only hyphenated name and maps to TAG_PARSING_FAILURE.
	 */
	public static ManipulationTag fromValue(final String value) {
		for (final ManipulationTag t : values()) {
			if (t.value.equals(value)) {
				return t;
			}
		}
		return TAG_OTHER;
	}
}
