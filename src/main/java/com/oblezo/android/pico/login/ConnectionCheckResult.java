/*
 * Distinct int codes from 1 to 7 for the outcomes of a connection check; the class cannot be
 * instantiated.
 */
package com.oblezo.android.pico.login;

/**
 * Outcome of the connection check that picks the network error dialog.
 */
public final class ConnectionCheckResult {
    /**
     * Each outcome has its own code, with no aliases, unlike the other constant classes here.
     */
    public static final int DATA_DENIED = 1;
    public static final int MOBILE_THIRD_GEN_ONLY = 2;
    public static final int MOBILE_DEFAULT = 3;
    public static final int NON_MOBILE_THIRD_GEN = 4;
    public static final int WIFI_MODE = 5;
    public static final int DATA_ALLOWED = 6;
    public static final int WIFI_CONNECTED = 7;

    private ConnectionCheckResult() {
    }
}
