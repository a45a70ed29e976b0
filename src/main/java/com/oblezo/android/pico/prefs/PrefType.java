/*
 * Value kinds that PrefsBase.typeOf gives to classes; migration stores their ordinals.
 */
package com.oblezo.android.pico.prefs;

public enum PrefType {
    NONE, STRING, INT, LONG, BOOLEAN, STRING_ARRAY, ENUM, CLASS_JSON
}
