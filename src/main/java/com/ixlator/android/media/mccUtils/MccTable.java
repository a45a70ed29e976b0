/*
 * A static map from mobile country code to ISO 3166 code, filled once when the class loads and
 * only read after that; countryCodeForMcc looks a code up.
 */
package com.ixlator.android.media.mccUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Mobile country codes (ITU E.212) of the countries that the countries resource lists.
 */
public final class MccTable {

	private static final Map<Integer, String> ISO = new HashMap<Integer, String>();

	/**
	 * One country may own several codes; a code put twice would keep the later country.
	 */
	private static void add(String iso, int... mccs) {
		for (int mcc : mccs) {
			ISO.put(mcc, iso);
		}
	}

	static {
		add("GR", 202);
		add("NL", 204);
		add("BE", 206);
		add("FR", 208);
		add("ES", 214);
		add("HU", 216);
		add("IT", 222);
		add("CH", 228);
		add("CZ", 230);
		// Britain has two codes, 234 and 235, and both give GB.
		add("GB", 234, 235);
		add("DK", 238);
		add("FI", 244);
		add("RU", 250);
		add("PL", 260);
		add("DE", 262);
		add("PT", 268);
		add("CY", 280);
		add("TR", 286);
		add("CA", 302);
		add("US", 310, 311, 312, 313, 314, 315, 316);
		add("MX", 334);
		add("IN", 404, 405, 406);
		add("AF", 412);
		add("JO", 416);
		add("AE", 424, 430, 431);
		add("IL", 425);
		add("IR", 432);
		add("JP", 440, 441);
		add("KR", 450);
		add("AU", 505);
		add("EG", 602);
		add("MA", 604);
		add("TN", 605);
		add("ZA", 655);
		add("CR", 712);
		add("PE", 716);
		add("AR", 722);
		add("BR", 724);
		add("CL", 730);
		add("CO", 732);
		add("VE", 734);
	}

	/** The ISO 3166 code of a mobile country code, or "" when it is not listed. */
	public static String countryCodeForMcc(int mcc) {
		String iso = ISO.get(mcc);
		// An unlisted code, e.g. 999, gives the empty string, never null.
		return iso == null ? "" : iso;
	}
}
