/*
 * Loads prefix rules from raw maps or BPrefixManipulator objects, keeping the order the set's
 * iterator gives. It rewrites a number with the first rule whose wildcard, converted by toRegex,
 * matches the start of the number: the rule's leading character count is dropped and its add text
 * is put in front. When no rule matches, or when the list was never created, the result is null.
 */
package com.oblezo.android.pico.callpolicy;

import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BPrefixManipulator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A list of prefix manipulations applied to numbers.
 */
public final class PrefixManipulationList {

	// Members
	// -------
	private Vector entries;

	// Constructor(s)
	// --------------

	public PrefixManipulationList(Set set) {
		try {

			// set.iterator() runs before entries is created, so a null set throws here and leaves
			// entries null; manipulate then returns null for every number.
			Iterator iter = set.iterator();
			entries = new Vector();

			while (iter.hasNext()) {
				PrefixEntry data_entry;				
				Object object = iter.next();
				data_entry = new PrefixEntry(this);
				if (object instanceof HashMap) {
					HashMap map = (HashMap) object;
					// Map elements need "noctr", "op" and "ap" keys. A missing key or a
					// non-numeric "noctr" throws, and loading stops with the rules read so far
					// kept.
					int noctr = Integer.parseInt(map.get("noctr").toString().trim());
					String op = map.get("op").toString();
		        	String ap = map.get("ap").toString();
		        	data_entry.stripPrefix = op;
		        	data_entry.stripCount = noctr;
		        	data_entry.addPrefix = ap;
				} else {
					BPrefixManipulator data = (BPrefixManipulator) object;
					data_entry.stripPrefix = data.getOp();
					data_entry.stripCount = data.getNoctr();
					data_entry.addPrefix = data.getAp();
				}
				// The add prefix is inserted as literal text, so "*" in it
				// stays "*" in the inserted text.
				entries.addElement(data_entry);

			}
		} catch (NullPointerException e) {
			AppLogger.debug("PrefixManipulation",
					"prefix manipulator list is null");
			AppLogger.debug("PrefixManipulation",
					"prefix manipulator list is null");
		} catch (Exception e) {
			AppLogger.debug("PrefixManipulation", e.toString());
			AppLogger.debug("PrefixManipulation", e.toString());
		}
	}

	// Methods
	// -------

	// converts a string from wildcard to regex
	private static String toRegex(String wildcard) {
		StringBuffer s = new StringBuffer();

		for (int i = 0, is = wildcard.length(); i < is; i++) {

			char c = wildcard.charAt(i);
			// '*' becomes any run of characters, '?' any one character and '$' a literal star,
			// while other characters are copied unchanged; for example "$1?" becomes \*1. and
			// matches "*12".
			switch (c) {
			case '*':
				s.append(".*");
				break;
			case '?':
				s.append(".");
				break;
			case '$':
				s.append("\\*");
				break;
			default:
				s.append(c);
			}
		}
		return (s.toString());
	}

	// looks for a manipulation for the number, and returns the manipulated
	// number
	final String manipulate(String number) {
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				PrefixEntry cur_entry = (PrefixEntry) entries.elementAt(i);

				// lookingAt() matches only at the start, so "44" does not match "0044123".
				Matcher m = Pattern.compile(toRegex(cur_entry.stripPrefix))
						.matcher(number);
				boolean matches = m.lookingAt();
				// Rules are tried in list order and the first match wins. For example, pattern
				// "00*" with strip 2 and add "+" turns "0044123" into "44123" and then "+44123".
				// An empty pattern matches every number.
				if (matches) {
					StringBuffer s = new StringBuffer(number);
					if (cur_entry.stripCount > 0)
						s.delete(0, cur_entry.stripCount);
					if (cur_entry.addPrefix.length() > 0)
						s.insert(0, cur_entry.addPrefix);
					AppLogger
							.debug("PrefixManipulation", "manipulator for number " + number + " found in list");
					return s.toString();
				}
			}
			AppLogger.debug("PrefixManipulation", "manipulator for number " + number + " not found in white list");
			return null;
		} else {
			return null;
		}
	}

} // PrefixManipulationList
