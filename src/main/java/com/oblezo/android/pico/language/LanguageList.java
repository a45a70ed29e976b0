/*
 * Wrapper persisted under AVAILABLE_LANGUAGES_OBJECT; default languages are placed first.
 */
package com.oblezo.android.pico.language;

import java.util.ArrayList;
import java.util.List;

public final class LanguageList
{
    public List<LanguageOption> languages;
    public LanguageList()
    {
        languages = new ArrayList();
    }
}
