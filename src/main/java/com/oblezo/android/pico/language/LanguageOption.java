/*
 * One selectable language: its code, its display name, and whether the server marked it as the
 * default.
 */
package com.oblezo.android.pico.language;

public final class LanguageOption
{
    LanguageOption(String languageCode, String languageName, boolean isDefaultLanguage)
    {
        this.code = languageCode;
        this.name = languageName;
        this.isDefault = isDefaultLanguage;
    }
    
    public String code;
    public String name;
    public boolean isDefault;
}
