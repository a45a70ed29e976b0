/*
 * Maps the integer codes 0, 1 and 2 to enabled states; fromValue scans every constant by code and
 * returns DISABLED_BY_SERVER for any unknown code.
 */
package com.oblezo.android.pico.prefs;

public enum EnabledState {
    ENABLED_BY_USER(0),
    DISABLED_BY_USER(1),
    DISABLED_BY_SERVER(2);


    private final int value;

    EnabledState(int value) {
        this.value = value;
    }

    public static EnabledState fromValue(int value) {
        for (EnabledState enabledState : EnabledState.values()) {
            if (enabledState.getValue() == value) {
                return enabledState;
            }
        }

        return DISABLED_BY_SERVER;
    }

    public final int getValue() {
        return value;
    }
}
