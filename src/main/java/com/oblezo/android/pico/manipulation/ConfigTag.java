/*
 * Maps configuration tag names to enum constants, each holding the exact element text in value;
 * TAG_OTHER holds an empty string.
 */
package com.oblezo.android.pico.manipulation;

public enum ConfigTag {
	TAG_VERSION("version"),
	TAG_SETTING_VISIBLE("setting_visible"),
	TAG_ENABLED_BY_DEFAULT("enabled_by_default"),
	TAG_COUNTRY_CODE("country_code"),
	TAG_CNL_POSITION("cnl_position"),
	TAG_PREFIX("prefix"),
	TAG_REGEX("regex"),
	TAG_SOURCE("source"),
	TAG_PREPARE_RULE("prepare_rule"),
	TAG_ORDER("order"),
	TAG_SOURCE_PATTERN("source_pattern"),
	TAG_PATTERN("pattern"),
	TAG_SOURCE_ACTION("source_action"),
	TAG_ACTION("action"),
	TAG_PREFIXES("prefixes"),
	TAG_NAME("name"),
	TAG_OTHER("");
	
	/**
	 * Package-visible, so same-package code can compare parsed names against it directly.
	 */
	final String value;
	
	ConfigTag(final String s) {
		value = s;
	}
}
