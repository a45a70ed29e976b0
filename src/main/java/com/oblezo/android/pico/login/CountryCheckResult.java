/*
 * Three distinct codes, with several alias names mapped onto them.
 */
package com.oblezo.android.pico.login;

/**
 * Result of the VoIP country policy check (NetworkUtils.getNetworkMode); the values start at 1.
 */
public final class CountryCheckResult {
    public static final int ALLOWED = 1;
    public static final int NOT_ALLOWED = 2;
    public static final int LOCATION_DISABLED = 3;

    /**
     * Aliases carry no value of their own. IN_COUNTRY equals ALLOWED, and OUT_OF_COUNTRY and
     * ROAMING both equal NOT_ALLOWED, so a switch cannot tell roaming from being out of the
     * country.
     */
    public static final int IN_COUNTRY = ALLOWED;
    public static final int OUT_OF_COUNTRY = NOT_ALLOWED;
    public static final int ROAMING = NOT_ALLOWED;
    public static final int DISABLED = LOCATION_DISABLED;
    /** No country could be checked. */
    public static final int NONE = LOCATION_DISABLED;

    private CountryCheckResult() {
    }

    /**
     * Lists only the three distinct codes, so no code appears twice even though aliases exist.
     */
    public static int[] values() {
        return new int[] { ALLOWED, NOT_ALLOWED, LOCATION_DISABLED };
    }
}
