/*
 * Six int codes for the status of a login attempt.
 */
package com.oblezo.android.pico.login;

/**
 * State of a login attempt; the values start at 1.
 */
public final class LoginStatus {
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int FAILED = 3;
    public static final int BLOCKED = 4;
    public static final int EXPIRED = 5;
    /**
     * NONE is 6 here, unlike ConnectionMode.NONE, which is 0, so the two must not be mixed.
     */
    public static final int NONE = 6;

    private LoginStatus() {
    }

    public static int[] values() {
        return new int[] { CONNECTING, CONNECTED, FAILED, BLOCKED, EXPIRED, NONE };
    }
}
