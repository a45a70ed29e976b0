/*
 * Turns a raw set of number strings into a map from stripped number to a blocked flag, then
 * answers membership and the flag for a number. The constructor fills the map once, and matches
 * and isEmergency only read it afterwards. Lookups compare against stripped keys, so a caller
 * passes the number without any "!!!".
 */
package com.oblezo.android.pico.callpolicy;

import com.oblezo.log.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class implements a white list of numbers.
 * <p>
 * Elements in the list may contain a preceding "!!!" mark which states that
 * this number is blocked, as reported by the <code>isEmergency</code> method.
 * <p>
 * The entries in the list are stored in a HashMap. If the list is
 * <code>null</code> or an entry is <code>null</code>, the resulting NPE is
 * caught and logged.
 */
public final class NumberListMatcher {

	// Members
	// -------
	private HashMap entries;

	// Constructors
	// ------------

	/**
	 * Creates a whitelist.
	 * <p>
	 * "!!!" is removed from every number. If numbers are equal after that, a
	 * blocked ("!!!") one overwrites an earlier entry, while a plain one does
	 * not.
	 * <p>
	 * No constraint as to what numbers can be in the white list - not even a
	 * check for 1 to 14 digits.
	 * 
	 * @param set
	 *            A set of numbers (may contain preceding blocking "!!!").
	 */
	public NumberListMatcher(Set set) {
		// entries is assigned before set is first touched, so a null set leaves an empty map
		// rather than null, and matches then returns false for every number.
		try {
			entries = new HashMap();

			Iterator iter = set.iterator();

			while (iter.hasNext()) {
				// A null element throws NullPointerException at startsWith, and a non-String
				// element throws ClassCastException here; either one stops the loop, and the
				// entries added before it are kept.
				String num_entry = (String) iter.next();
				String key = null;
				boolean val = false;

				if (num_entry.startsWith("!!!")) {
					// Every "!!!" is removed, not only the leading one, so "1!!!2" and "12" become
					// the same key.
					key = num_entry.replace("!!!", "");
					val = true;
				} else {
					// A plain entry can still hold "!!!" inside, such as "12!!!3", and it is
					// stripped to "123" like a blocked one.
					key = num_entry.replace("!!!", "");
					val = false;
				}

				// A blocked entry always replaces, a plain one only fills an absent key, so
				// blocking wins over duplicates.
				if (val || !entries.containsKey(key)) {
					// With "!!!555" and "555" in either order, key 555 ends up true, because the
					// plain entry never overwrites an existing key.
					entries.put(key, val);
				}				
			}
		} catch (NullPointerException e) {
			AppLogger.debug("WhiteList", "white list is null");
		} catch (Exception e) {
			AppLogger.debug("WhiteList", e.toString());
		}
	}

	// Method(s)
	// ---------

	/**
	 * Returns true if the white list contains the num regardless of any "!!!"
	 * delimiters.
	 * <p>
	 * num cannot contain a preceding "!!!".
	 * <p>
	 * <code>matches("D1001")</code> will return true if "D1001" or "!!!D1001"
	 * is in the list.
	 * <p>
	 * The implementation of this method is a bit slow, since it walks through
	 * all keys in the data structure instead of doing a get. The method
	 * <code>isEmergency</code> will do a get for instance - it will be faster.
	 */
	public final boolean matches(String num) {
		// Compares each key with equals, so a null num or an empty map gives false, and the cost
		// grows with the list size.
		for (Iterator ite = entries.keySet().iterator(); ite.hasNext();) {
			String key = (String) ite.next();
			if (key.equals(num))
				return true;
		}
		return false;
	}

	/**
	 * Method isEmergency
	 * <p>
	 * Returns true if the number num is contained in the whitelist and was
	 * prefixed with "!!!".
	 * <p>
	 * num cannot contain a preceding "!!!".
	 * <p>
	 * <code>isEmergency("D1001")</code> will return true if and only if !!!D1001
	 * was inserted in the entries list of the white list constructor.
	 * <p>
	 * It is advised to only call this method if <code>matches</code> returns
	 * true for the same num.
	 */
	public final boolean isEmergency(String num) {
		// Unboxing a null result throws NullPointerException for a number not in the list; the
		// same happens on an uncaught null map.
		return (Boolean) entries.get(num);
	}

} // NumberListMatcher
