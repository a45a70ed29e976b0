/*
 * Holds the parsed country entries; sortCountries orders them by ISO code, and getCountry finds
 * one or falls back to the entry with an empty code.
 */
package com.ixlator.android.media.countries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The countries resource (raw/countries, JSON): each country's ISO 3166 code and the dialects that
 * recognition supports there, e.g. {"iso": "CA", "languages": ["en_CA", "fr_CA"]}. The entry
 * with an empty code stands for any other country.
 */
public class Countries {

	public static class Country {
		String iso;
		String[] languages;

		public String[] getSupportedLanguages() {
			return languages;
		}
	}

	List<Country> countries = new ArrayList<Country>();

	public void sortCountries() {
		Collections.sort(countries, new Comparator<Country>() {
			@Override
			public int compare(Country a, Country b) {
				// Plain String comparison, so case matters and the default entry with the empty
				// code sorts first.
				return a.iso.compareTo(b.iso);
			}
		});
	}

	/** The country of an ISO code, in either case; the default entry for an unknown code. */
	public Country getCountry(String iso) {
		Country fallback = null;
		for (Country country : countries) {
			// The first match wins. A null or unknown code gets the default, and null comes back
			// when there is no default entry either.
			if (country.iso.equalsIgnoreCase(iso)) {
				return country;
			}
			if (country.iso.length() == 0) {
				fallback = country;
			}
		}
		return fallback;
	}
}
