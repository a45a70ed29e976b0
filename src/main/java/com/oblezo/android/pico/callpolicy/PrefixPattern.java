/*
 * Built by PrefixMatcher's constructor: the converted regex, the '@' flag and a reference back to
 * the PrefixMatcher that created it.
 */
package com.oblezo.android.pico.callpolicy;

/**
 * Holds a regular expression (converted from a number prefix) and a 'matchOnly'
 * flag, which is set for prefixes starting with '@'.
 * 
 */
public final class PrefixPattern {
	/**
	 * The regex converted from the prefix pattern.
	 */
	String regex;

	/**
	 * Set for prefixes starting with '@'.
	 */
	boolean matchOnly;

	final PrefixMatcher owner;

	public PrefixPattern(PrefixMatcher owner) {
		this.owner = owner;
	}
}
