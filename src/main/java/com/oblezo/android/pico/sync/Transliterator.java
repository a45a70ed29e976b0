/*
 * Turns text into a key string using tables loaded from the ArrayIds.transliterations string
 * array. The tables are loaded once, when getInstance first builds the instance. Tables are
 * checked in load order, so when a character appears in more than one table, the earliest one
 * wins. Contact.setNameAsNumber stores the result.
 */
package com.oblezo.android.pico.sync;

import android.content.res.Resources;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.ArrayIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Transliterator {
	private static Transliterator instance;

	/**
	 * Built on the first call, which also reads and parses the resource.
	 */
	public static Transliterator getInstance() {
		if (instance == null) {
			instance = new Transliterator();
		}
		return instance;
	}

	private List tables;

	private Transliterator() {
		tables = new ArrayList();
		loadTables();
	}

	private void loadTables() {
		// ^foo --- new table foo
		// key,chars --- maps each of chars to key in the current table
		String[] configs = AppContext.getContext().getResources().getStringArray(ArrayIds.transliterations);
		TransliterationTable current = null;
		// The first entry must start with "^" so that current is set. Every other entry needs a
		// comma, or chunks[1] throws.
		for (int i = 0; i < configs.length; i++) {
			String config = configs[i];
			if (config.startsWith("^")) {
				String name = config.substring(1);
				current = new TransliterationTable(name);
				tables.add(current);
			} else {
				String[] chunks = config.split(",");
				String key = chunks[0];
				String value = chunks[1];
				current.addMapping(key, value);
			}
		}
	}

	// Replaces each character by its key from the first matching table; unmapped characters other than spaces become "^"
	public String transliterate(String text) {
		// Null input gives the empty string.
		if (text == null) return "";
		String result = "";
		int len = text.length();
		// Characters are matched in lowercase. For example, with a table built by addMapping("x",
		// "ab"), "A b" becomes "xx", because the space is dropped.
		String t = text.toLowerCase();
		for (int i = 0; i < len; i++) {
			String transl = "";
			String ch = "";
			boolean autor = false;
			for (Iterator it = tables.iterator(); it.hasNext();) {
				TransliterationTable table = (TransliterationTable) it.next();
				ch = String.valueOf(t.charAt(i));
				transl = table.lookup(ch);
				if (transl != null) {
					autor = true;
					break;
				}
			}
			if (autor) {
				result = result + transl;
			} else {
				// When no table is loaded, ch stays "" instead of " ", so spaces also become "^".
				if (!ch.equals(" ")) result = result + "^";
			}
		}
		return result;
	}
}
