/*
 * Holds one named set of mappings and a reverse index from each single character to the key that
 * maps to it. Transliterator queries this index one character at a time.
 */
package com.oblezo.android.pico.sync;

import java.util.HashMap;

public final class TransliterationTable {
	private final HashMap replacements;
	private final HashMap charIndex;
	private final String name;

	public TransliterationTable(String tableName) {
		replacements = new HashMap();
		charIndex = new HashMap();
		name = tableName;
	}

	/**
	 * Returns null when the string is not a single mapped character.
	 */
	public String lookup(String from) {
		return (String) charIndex.get(from);
	}

	/**
	 * Indexes each character of to under from. For example, addMapping("x", "ab") makes
	 * lookup("a") and lookup("b") return "x". A character indexed again later points to the newer
	 * key.
	 */
	public void addMapping(String from, String to) {
		replacements.put(from, to);
		int len = to.length();
		for (int i = 0; i < len; i++) {
			char p = to.charAt(i);
			charIndex.put(String.valueOf(p), from);
		}
	}
}
