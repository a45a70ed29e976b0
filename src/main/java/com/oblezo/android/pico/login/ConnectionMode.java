/*
 * Int codes for no connection, Wi-Fi and mobile.
 */
package com.oblezo.android.pico.login;

/**
 * Kind of the active data connection, as NetworkUtils.getConnectionType returns it.
 */
public final class ConnectionMode {
    /**
     * OFFLINE shares the value 0 with NONE, so the two cannot be told apart at run time.
     */
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    /** No connection at all: the offline login path. */
    public static final int OFFLINE = NONE;

    private ConnectionMode() {
    }
}
