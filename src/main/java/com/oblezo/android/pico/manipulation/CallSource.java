/*
 * Marks where a number came from, which picks the rule store that applies.
 */
package com.oblezo.android.pico.manipulation;

public enum CallSource {
    DIALER,
    ADDRESS_BOOK
}
