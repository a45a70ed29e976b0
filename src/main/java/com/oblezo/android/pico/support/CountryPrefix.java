/*
 * Pairs a country's name, ISO code, region and dialing prefix, and finds the country whose prefix
 * begins an international number.
 */
package com.oblezo.android.pico.support;

import java.util.Iterator;
import java.util.List;

public final class CountryPrefix {
	private String countryName;
	private String isoCode;
	private String region;
	private String prefix;

	/**
	 * raw must hold at least four strings in this order, or the indexing throws.
	 */
	public CountryPrefix(String[] raw) {
		this.countryName = raw[0];
		this.isoCode = raw[1];
		this.region = raw[2];
		this.prefix = raw[3];
	}

	public static CountryPrefix findByNumber(List countries, String number) {
		CountryPrefix ret = null;
		Iterator it = countries.iterator();

		do {
			if (!it.hasNext()) {
				return ret;
			}

			CountryPrefix country = (CountryPrefix) it.next();
			// The first match in list order wins, and null means nothing matched, so if "1" is
			// listed before "1242", the number "+1242..." resolves to the "1" entry.
			if (!number.startsWith("+" + country.prefix)) {
				continue;
			}

			ret = country;
			break;
		} while (true);

		return ret;
	}

	public final String getRegion() {
		return this.region;
	}
}
