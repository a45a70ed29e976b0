/*
 * Maps a two-letter country code to its mobile country code as text, using a fixed list of
 * MccEntry rows built once when the class loads. The static initializer fills the list and sorts
 * it ascending by mcc. getMcc hands the code to findEntry, which scans that sorted list and
 * returns the first case-insensitive match, so a country listed under several codes always
 * resolves to its lowest one. Null, empty or unlisted codes give an empty string rather than null.
 */
package com.oblezo.android.pico.location;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Holds only static state and static methods.
 */
public final class MccTable {
	/**
	 * Raw-typed list in which every element is an MccEntry, which the casts in findEntry and the
	 * Comparable sort rely on. Class initialisation fills and sorts it before getMcc can run.
	 */
	static ArrayList entries;
		
	static {
		// The 240 is only an initial capacity; more rows just grow the list.
		entries = new ArrayList(240);
		// The three-argument form chains through the four- and five-argument constructors, leaving
		// timeZone and language null.
		entries.add(new MccEntry(202, "gr", 2));
		// Four arguments set a time zone but leave language null.
		entries.add(new MccEntry(204, "nl", 2, "Europe/Amsterdam"));
		entries.add(new MccEntry(206, "be", 2));
		// Five arguments fill every field.
		entries.add(new MccEntry(208, "fr", 2, "Europe/Paris", "fr"));
		entries.add(new MccEntry(212, "mc", 2));
		entries.add(new MccEntry(213, "ad", 2));
		entries.add(new MccEntry(214, "es", 2, "Europe/Madrid", "es"));
		entries.add(new MccEntry(216, "hu", 2));
		entries.add(new MccEntry(218, "ba", 2));
		entries.add(new MccEntry(219, "hr", 2));
		entries.add(new MccEntry(220, "rs", 2));
		entries.add(new MccEntry(222, "it", 2, "Europe/Rome", "it"));
		// va reuses Italy's zone and language; the lookup reads only the country code and mcc, so
		// sharing these values does not affect it.
		entries.add(new MccEntry(225, "va", 2, "Europe/Rome", "it"));
		entries.add(new MccEntry(226, "ro", 2));
		entries.add(new MccEntry(228, "ch", 2, "Europe/Zurich", "en"));
		entries.add(new MccEntry(230, "cz", 2, "Europe/Prague"));
		entries.add(new MccEntry(231, "sk", 2));
		entries.add(new MccEntry(232, "at", 2, "Europe/Vienna", "de"));
		entries.add(new MccEntry(234, "gb", 2, "Europe/London", "en"));
		// gb is listed under 234 and 235; getMcc("gb") returns "234" because the sorted scan
		// reaches 234 first.
		entries.add(new MccEntry(235, "gb", 2, "Europe/London", "en"));
		entries.add(new MccEntry(238, "dk", 2));
		entries.add(new MccEntry(240, "se", 2));
		entries.add(new MccEntry(242, "no", 2));
		entries.add(new MccEntry(244, "fi", 2));
		entries.add(new MccEntry(246, "lt", 2));
		entries.add(new MccEntry(247, "lv", 2));
		entries.add(new MccEntry(248, "ee", 2));
		entries.add(new MccEntry(250, "ru", 2));
		entries.add(new MccEntry(255, "ua", 2));
		entries.add(new MccEntry(257, "by", 2));
		entries.add(new MccEntry(259, "md", 2));
		entries.add(new MccEntry(260, "pl", 2, "Europe/Warsaw"));
		entries.add(new MccEntry(262, "de", 2, "Europe/Berlin", "de"));
		entries.add(new MccEntry(266, "gi", 2));
		entries.add(new MccEntry(268, "pt", 2));
		entries.add(new MccEntry(270, "lu", 2));
		entries.add(new MccEntry(272, "ie", 2, "Europe/Dublin", "en"));
		entries.add(new MccEntry(274, "is", 2));
		entries.add(new MccEntry(276, "al", 2));
		entries.add(new MccEntry(278, "mt", 2));
		entries.add(new MccEntry(280, "cy", 2));
		entries.add(new MccEntry(282, "ge", 2));
		entries.add(new MccEntry(283, "am", 2));
		entries.add(new MccEntry(284, "bg", 2));
		entries.add(new MccEntry(286, "tr", 2));
		entries.add(new MccEntry(288, "fo", 2));
		entries.add(new MccEntry(290, "gl", 2));
		entries.add(new MccEntry(292, "sm", 2));
		entries.add(new MccEntry(293, "si", 2));
		entries.add(new MccEntry(294, "mk", 2));
		entries.add(new MccEntry(295, "li", 2));
		entries.add(new MccEntry(302, "ca", 2));
		entries.add(new MccEntry(308, "pm", 2));
		// The us rows run from 310 to 316, so getMcc("US") gives "310", the lowest of them, since
		// matching ignores case.
		entries.add(new MccEntry(310, "us", 3, "", "en"));
		entries.add(new MccEntry(311, "us", 3, "", "en"));
		entries.add(new MccEntry(312, "us", 3, "", "en"));
		entries.add(new MccEntry(313, "us", 3, "", "en"));
		entries.add(new MccEntry(314, "us", 3, "", "en"));
		entries.add(new MccEntry(315, "us", 3, "", "en"));
		entries.add(new MccEntry(316, "us", 3, "", "en"));
		entries.add(new MccEntry(330, "pr", 2));
		entries.add(new MccEntry(332, "vi", 2));
		// mx stores 3 in mncDigits where its neighbours store 2; the lookup does not read that
		// field.
		entries.add(new MccEntry(334, "mx", 3));
		entries.add(new MccEntry(338, "jm", 3));
		entries.add(new MccEntry(340, "gp", 2));
		entries.add(new MccEntry(342, "bb", 3));
		entries.add(new MccEntry(344, "ag", 3));
		entries.add(new MccEntry(346, "ky", 3));
		entries.add(new MccEntry(348, "vg", 3));
		entries.add(new MccEntry(350, "bm", 2));
		entries.add(new MccEntry(352, "gd", 2));
		entries.add(new MccEntry(354, "ms", 2));
		entries.add(new MccEntry(356, "kn", 2));
		entries.add(new MccEntry(358, "lc", 2));
		entries.add(new MccEntry(360, "vc", 2));
		// nl appears again here, but lookups for nl return 204, not 362. The same applies to cg
		// (629 over 630), ae (424 over 430 and 431), in (404), jp (440) and cn (460).
		entries.add(new MccEntry(362, "nl", 2));
		entries.add(new MccEntry(363, "aw", 2));
		entries.add(new MccEntry(364, "bs", 2));
		entries.add(new MccEntry(365, "ai", 3));
		entries.add(new MccEntry(366, "dm", 2));
		entries.add(new MccEntry(368, "cu", 2));
		entries.add(new MccEntry(370, "do", 2));
		entries.add(new MccEntry(372, "ht", 2));
		entries.add(new MccEntry(374, "tt", 2));
		entries.add(new MccEntry(376, "tc", 2));
		entries.add(new MccEntry(400, "az", 2));
		entries.add(new MccEntry(401, "kz", 2));
		entries.add(new MccEntry(402, "bt", 2));
		entries.add(new MccEntry(404, "in", 2));
		entries.add(new MccEntry(405, "in", 2));
		entries.add(new MccEntry(410, "pk", 2));
		entries.add(new MccEntry(412, "af", 2));
		entries.add(new MccEntry(413, "lk", 2));
		entries.add(new MccEntry(414, "mm", 2));
		entries.add(new MccEntry(415, "lb", 2));
		entries.add(new MccEntry(416, "jo", 2));
		entries.add(new MccEntry(417, "sy", 2));
		entries.add(new MccEntry(418, "iq", 2));
		entries.add(new MccEntry(419, "kw", 2));
		entries.add(new MccEntry(420, "sa", 2));
		entries.add(new MccEntry(421, "ye", 2));
		entries.add(new MccEntry(422, "om", 2));
		entries.add(new MccEntry(424, "ae", 2));
		entries.add(new MccEntry(425, "il", 2));
		entries.add(new MccEntry(426, "bh", 2));
		entries.add(new MccEntry(427, "qa", 2));
		entries.add(new MccEntry(428, "mn", 2));
		entries.add(new MccEntry(429, "np", 2));
		entries.add(new MccEntry(430, "ae", 2));
		entries.add(new MccEntry(431, "ae", 2));
		entries.add(new MccEntry(432, "ir", 2));
		entries.add(new MccEntry(434, "uz", 2));
		entries.add(new MccEntry(436, "tj", 2));
		entries.add(new MccEntry(437, "kg", 2));
		entries.add(new MccEntry(438, "tm", 2));
		entries.add(new MccEntry(440, "jp", 2, "Asia/Tokyo", "ja"));
		entries.add(new MccEntry(441, "jp", 2, "Asia/Tokyo", "ja"));
		entries.add(new MccEntry(450, "kr", 2));
		entries.add(new MccEntry(452, "vn", 2));
		entries.add(new MccEntry(454, "hk", 2));
		entries.add(new MccEntry(455, "mo", 2));
		entries.add(new MccEntry(456, "kh", 2));
		entries.add(new MccEntry(457, "la", 2));
		entries.add(new MccEntry(460, "cn", 2));
		entries.add(new MccEntry(461, "cn", 2));
		entries.add(new MccEntry(466, "tw", 2));
		entries.add(new MccEntry(467, "kp", 2));
		entries.add(new MccEntry(470, "bd", 2));
		entries.add(new MccEntry(472, "mv", 2));
		entries.add(new MccEntry(502, "my", 2));
		entries.add(new MccEntry(505, "au", 2, "Australia/Sydney", "en"));
		entries.add(new MccEntry(510, "id", 2));
		entries.add(new MccEntry(514, "tl", 2));
		entries.add(new MccEntry(515, "ph", 2));
		entries.add(new MccEntry(520, "th", 2));
		// This zone string has no region prefix, unlike the other zones in the table.
		entries.add(new MccEntry(525, "sg", 2, "Singapore", "en"));
		entries.add(new MccEntry(528, "bn", 2));
		entries.add(new MccEntry(530, "nz", 2, "Pacific/Auckland", "en"));
		entries.add(new MccEntry(534, "mp", 2));
		entries.add(new MccEntry(535, "gu", 2));
		entries.add(new MccEntry(536, "nr", 2));
		entries.add(new MccEntry(537, "pg", 2));
		entries.add(new MccEntry(539, "to", 2));
		entries.add(new MccEntry(540, "sb", 2));
		entries.add(new MccEntry(541, "vu", 2));
		entries.add(new MccEntry(542, "fj", 2));
		entries.add(new MccEntry(543, "wf", 2));
		entries.add(new MccEntry(544, "as", 2));
		entries.add(new MccEntry(545, "ki", 2));
		entries.add(new MccEntry(546, "nc", 2));
		entries.add(new MccEntry(547, "pf", 2));
		entries.add(new MccEntry(548, "ck", 2));
		entries.add(new MccEntry(549, "ws", 2));
		entries.add(new MccEntry(550, "fm", 2));
		entries.add(new MccEntry(551, "mh", 2));
		entries.add(new MccEntry(552, "pw", 2));
		entries.add(new MccEntry(602, "eg", 2));
		entries.add(new MccEntry(603, "dz", 2));
		entries.add(new MccEntry(604, "ma", 2));
		entries.add(new MccEntry(605, "tn", 2));
		entries.add(new MccEntry(606, "ly", 2));
		entries.add(new MccEntry(607, "gm", 2));
		entries.add(new MccEntry(608, "sn", 2));
		entries.add(new MccEntry(609, "mr", 2));
		entries.add(new MccEntry(610, "ml", 2));
		entries.add(new MccEntry(611, "gn", 2));
		entries.add(new MccEntry(612, "ci", 2));
		entries.add(new MccEntry(613, "bf", 2));
		entries.add(new MccEntry(614, "ne", 2));
		entries.add(new MccEntry(615, "tg", 2));
		entries.add(new MccEntry(616, "bj", 2));
		entries.add(new MccEntry(617, "mu", 2));
		entries.add(new MccEntry(618, "lr", 2));
		entries.add(new MccEntry(619, "sl", 2));
		entries.add(new MccEntry(620, "gh", 2));
		entries.add(new MccEntry(621, "ng", 2));
		entries.add(new MccEntry(622, "td", 2));
		entries.add(new MccEntry(623, "cf", 2));
		entries.add(new MccEntry(624, "cm", 2));
		entries.add(new MccEntry(625, "cv", 2));
		entries.add(new MccEntry(626, "st", 2));
		entries.add(new MccEntry(627, "gq", 2));
		entries.add(new MccEntry(628, "ga", 2));
		entries.add(new MccEntry(629, "cg", 2));
		entries.add(new MccEntry(630, "cg", 2));
		entries.add(new MccEntry(631, "ao", 2));
		entries.add(new MccEntry(632, "gw", 2));
		entries.add(new MccEntry(633, "sc", 2));
		entries.add(new MccEntry(634, "sd", 2));
		entries.add(new MccEntry(635, "rw", 2));
		entries.add(new MccEntry(636, "et", 2));
		entries.add(new MccEntry(637, "so", 2));
		entries.add(new MccEntry(638, "dj", 2));
		entries.add(new MccEntry(639, "ke", 2));
		entries.add(new MccEntry(640, "tz", 2));
		entries.add(new MccEntry(641, "ug", 2));
		entries.add(new MccEntry(642, "bi", 2));
		entries.add(new MccEntry(643, "mz", 2));
		entries.add(new MccEntry(645, "zm", 2));
		entries.add(new MccEntry(646, "mg", 2));
		entries.add(new MccEntry(647, "re", 2));
		entries.add(new MccEntry(648, "zw", 2));
		entries.add(new MccEntry(649, "na", 2));
		entries.add(new MccEntry(650, "mw", 2));
		entries.add(new MccEntry(651, "ls", 2));
		entries.add(new MccEntry(652, "bw", 2));
		entries.add(new MccEntry(653, "sz", 2));
		entries.add(new MccEntry(654, "km", 2));
		entries.add(new MccEntry(655, "za", 2, "Africa/Johannesburg", "en"));
		entries.add(new MccEntry(657, "er", 2));
		entries.add(new MccEntry(702, "bz", 2));
		entries.add(new MccEntry(704, "gt", 2));
		entries.add(new MccEntry(706, "sv", 2));
		entries.add(new MccEntry(708, "hn", 3));
		entries.add(new MccEntry(710, "ni", 2));
		entries.add(new MccEntry(712, "cr", 2));
		entries.add(new MccEntry(714, "pa", 2));
		entries.add(new MccEntry(716, "pe", 2));
		entries.add(new MccEntry(722, "ar", 3));
		entries.add(new MccEntry(724, "br", 2));
		entries.add(new MccEntry(730, "cl", 2));
		entries.add(new MccEntry(732, "co", 3));
		entries.add(new MccEntry(734, "ve", 2));
		entries.add(new MccEntry(736, "bo", 2));
		entries.add(new MccEntry(738, "gy", 2));
		entries.add(new MccEntry(740, "ec", 2));
		entries.add(new MccEntry(742, "gf", 2));
		entries.add(new MccEntry(744, "py", 2));
		entries.add(new MccEntry(746, "sr", 2));
		entries.add(new MccEntry(748, "uy", 2));
		entries.add(new MccEntry(750, "fk", 2));
		
		// Sorting with MccEntry.compareTo leaves the list ascending by mcc whatever order the rows
		// were added in, so a row added out of place still ends up ordered. findEntry's
		// first-match rule depends on this order to pick the lowest code for repeated countries.
		Collections.sort(entries);
	}
	
    /**
     * Returns the mobile country code for the given country code, or "" if unknown.
     */
	public static String getMcc(String countryCode) {
		// Every call is logged before searching, including null input, which string concatenation
		// prints as "null".
		AppLogger.debug("MccTable", "looking for cc: " + countryCode);
		MccEntry entry = findEntry(countryCode);
		// The int mcc is turned into text by concatenation. For example, "de" or "DE" finds 262
		// and returns "262", while a missing entry returns "" so this method never returns null.
		return (entry == null ? "" : entry.mcc + "");
	}
	
	/**
	 * Finds the first entry matching the country code, ignoring case.
	 */
	private static MccEntry findEntry(String countryCode) {
		// Null and empty input return at once, and getMcc turns that into "". No trimming is done,
		// so " de" with a leading space finds nothing.
		if (countryCode == null || countryCode.equals("")) {
			return null;
		} else {
			// The scan is linear, and iteration follows the ascending mcc order set by the sort,
			// so the first hit is the lowest code for that country.
			Iterator iterator = entries.iterator();
			while(iterator.hasNext()) {
				MccEntry e = (MccEntry) iterator.next();
				// equalsIgnoreCase lets "GB", "Gb" and "gb" all match the lowercase codes stored
				// in the table. A row with a null countryCode would simply not match.
				if (countryCode.equalsIgnoreCase(e.countryCode))
					return e;
			}
			// Reached only when no row matches, e.g. for "xx".
			return null;
		}
	}
}
