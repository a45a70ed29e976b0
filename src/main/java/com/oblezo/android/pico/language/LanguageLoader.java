/*
 * Parses the stored language XML file with a strings handler, saves the language the handler
 * reports together with the OS language in preferences, then calls the string and language
 * managers to log and apply it. Any failure, a missing file included, is caught and printed, so
 * callers never see an exception.
 */
package com.oblezo.android.pico.language;

import android.util.Xml;
import android.util.Xml.Encoding;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.io.FileInputStream;

public final class LanguageLoader {

	/**
	 * Computed once when the class loads, from the path Android gives for a database named
	 * language.xml, so AppContext.getContext() is called at that moment.
	 */
	public static String languageFilePath = AppContext.getContext().getDatabasePath("language.xml")
			.getPath();

	public static void loadLanguage(final String language) {

		try {
			final LanguageCode langCode = LanguageCode.fromCode(language);

			Encoding encoding = null;

			// Every branch picks UTF-8, so the encoding is the same for every code.
			switch (langCode) {

				case OTHER :
					encoding = Encoding.UTF_8;
					break;

				case PL :
					encoding = Encoding.UTF_8;
					break;

				case EN :
					encoding = Encoding.UTF_8;
					break;

			}

			final StringsXmlHandler xmlHandler = new StringsXmlHandler();
			final FileInputStream fis = new FileInputStream(languageFilePath);
			Xml.parse(fis, encoding, xmlHandler);
			if (xmlHandler.getLanguage() != null) {
				AppLogger.debug("LanguageManager", "saving langID: " + xmlHandler.getLanguage() + ", OS language: "
						+ StringManager.resolveLanguage());
				Prefs.setString(PrefKey.LAST_LANGUAGE_FILE, xmlHandler.getLanguage());
				Prefs.setString(PrefKey.LAST_LANGUAGE_LOCAL, StringManager.resolveLanguage());
			}
			StringManager.getInstance();
			StringManager.logLanguageInfo();
			LanguageManager.getInstance();
			LanguageManager.applyLanguageFile();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
