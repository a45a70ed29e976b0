/*
 * Maps a code string to a constant by exact, case-sensitive match; null, unknown or empty input
 * yields OTHER.
 */
package com.oblezo.android.pico.language;

public enum LanguageCode {
	PL("pl"), EN("en"), OTHER("");

	private final String languageCode;

	private LanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public static LanguageCode fromCode(final String code) {
		LanguageCode result = OTHER;
		for (final LanguageCode langCode : LanguageCode.values()) {
			if (langCode.languageCode.equals(code)) {
				result = langCode;
				break;
			}
		}
		return result;
	}
}
