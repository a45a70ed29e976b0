/*
 * Marker type held in LanguageManager's listener list; it declares no methods.
 */
package com.oblezo.android.pico.language;

public interface LanguageChangeListener
{
}
