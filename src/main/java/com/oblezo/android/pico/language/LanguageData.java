/*
 * Serializable per-language record holding a name-to-text strings map and a name-to-List
 * string-arrays map, plus domain id, language, default language and version; StringManager writes
 * and reads it whole with Java serialization.
 */
package com.oblezo.android.pico.language;

import java.io.Serializable;
import java.util.HashMap;

/*
 * Language data stored on the device per language.
 * The information here is serializable for file storage
 */
public final class LanguageData implements Serializable {

	private String domainId = "";
	private String language = "";
	private String defaultLanguage = "";
	/**
	 * Stays -1 until a parsed file sets it; saveLanguageFile writes only when this is not below
	 * the stored file's version.
	 */
	private int version = -1;
    private HashMap strings = new HashMap();
    private HashMap stringArrays = new HashMap();
    
    public LanguageData() {}
    
    /**
     * Used when no stored file loads: language and default language get the same code and both
     * maps start empty.
     */
    public LanguageData(String pLanguage, String pDefaultLangugae) {
        language = pLanguage;
        defaultLanguage = pDefaultLangugae;
        version = -1;
    }
    
	public final String getLanguage() {
		return language;
	}

	public final void setVersion(int pVersion) {
		version = pVersion;
	}

	public final void setLanguage(String pLanguage) {
		language = pLanguage;
	}

	public final void setStrings(HashMap pStrings) {
		strings = pStrings;
	}

	public final String getDefaultLanguage() {
		return defaultLanguage;
	}

	public final void setStringArrays(HashMap pStringArrays) {
		stringArrays = pStringArrays;
	}

	public final void setDomainId(String pDomainId) {
		domainId = pDomainId;
	}

	public final int getVersion() {
		return version;
	}

	public final HashMap getStrings() {
		return strings;
	}

	public final String getDomainId() {
		return domainId;
	}

	public final HashMap getStringArrays() {
		return stringArrays;
	}
	

	/**
	 * The language file names no country; callers fall back to default_country_code.
	 */
	public final String getCountryCode() {
		return "";
	}
}
