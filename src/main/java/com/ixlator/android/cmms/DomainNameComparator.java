package com.ixlator.android.cmms;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

final class DomainNameComparator implements Comparator {
	private static int compareDomainNames(JSONObject left, JSONObject right) {
		String domain1 = null;
		String domain2 = null;
		try {
			domain1 = new DomainInfo(left).getPriority();
			domain2 = new DomainInfo(right).getPriority();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return domain1.compareTo(domain2);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return compareDomainNames((JSONObject) o1, (JSONObject) o2);
	}
}
