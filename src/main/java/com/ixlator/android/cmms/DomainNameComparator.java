/*
 * Orders domain JSON objects by their priority string. It builds a temporary DomainInfo for each
 * side only to read that priority, so a missing priority counts as "1".
 */
package com.ixlator.android.cmms;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

final class DomainNameComparator implements Comparator {
	private static int compareDomainNames(JSONObject left, JSONObject right) {
		String leftPriority = null;
		String rightPriority = null;
		try {
			leftPriority = new DomainInfo(left).getPriority();
			rightPriority = new DomainInfo(right).getPriority();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leftPriority.compareTo(rightPriority);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		// Both arguments must be JSONObjects; sortDomains passes only those.
		return compareDomainNames((JSONObject) o1, (JSONObject) o2);
	}
}
