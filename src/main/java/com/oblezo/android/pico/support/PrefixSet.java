/*
 * Set of string prefixes that reports whether a phone number starts with any of them; an empty set
 * matches nothing.
 */
package com.oblezo.android.pico.support;

import java.util.HashSet;
import java.util.Iterator;

public final class PrefixSet extends HashSet {
	public final boolean startsWithAny(String phoneNumber) {
		boolean ret = false;
		Iterator it = this.iterator();

		do {
			if (!it.hasNext()) {
				return ret;
			}

			String speedDialCode = (String) it.next();
			if (!phoneNumber.startsWith(speedDialCode)) {
				continue;
			}

			ret = true;
			break;
		} while (true);

		return ret;
	}
}
