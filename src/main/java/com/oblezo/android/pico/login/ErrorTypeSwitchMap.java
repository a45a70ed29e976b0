/*
 * Builds, once, a table from error type value to switch case number.
 */
package com.oblezo.android.pico.login;

/**
 * Case numbers of BaseCmmsLoginActivity.showErrorDialog's message switch, indexed by ErrorType
 * value minus one.
 */
final class ErrorTypeSwitchMap {
    static final int[] ordinals = new int[ErrorType.values().length];

    static {
        int[] types = ErrorType.values();
        for (int i = 0; i < types.length; i++) {
            // Because values() holds 1..13 in order, each entry equals its type. For example, type
            // 4 sits at index 3 and gets case number 4.
            ordinals[types[i] - 1] = i + 1;
        }
    }

    private ErrorTypeSwitchMap() {
    }
}
