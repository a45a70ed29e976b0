/*
 * Three int codes for the engine's login state, with MANUAL as another name for NOT_LOGGED_IN.
 */
package com.oblezo.android.pico.login;

/**
 * Whether the phone engine is logged in, or else whether it comes up on its own when the
 * application mode changes (NetworkUtils.getEngineMode); the values start at 1.
 */
public final class EngineMode {
    public static final int LOGGED_IN = 1;
    public static final int ENABLE_ON_MODE_CHANGE = 2;
    public static final int NOT_LOGGED_IN = 3;

    /** Not logged in and not started on mode change: the user turns it on in the settings. */
    public static final int MANUAL = NOT_LOGGED_IN;

    private EngineMode() {
    }

    /**
     * Returns a new array of the three distinct codes and leaves out the alias.
     */
    public static int[] values() {
        return new int[] { LOGGED_IN, ENABLE_ON_MODE_CHANGE, NOT_LOGGED_IN };
    }
}
