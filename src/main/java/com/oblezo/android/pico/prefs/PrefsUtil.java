/*
 * Declares a final class that has no fields, methods or behavior.
 */
package com.oblezo.android.pico.prefs;

public final class PrefsUtil {
}
