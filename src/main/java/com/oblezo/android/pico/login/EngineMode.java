package com.oblezo.android.pico.login;

/**
 * Whether the phone engine is logged in, or else whether it comes up on its own when the
 * application mode changes.
 */
public enum EngineMode {
    LOGGED_IN, ENABLE_ON_MODE_CHANGE, NOT_LOGGED_IN;

    /** Not logged in and not started on mode change: the user turns it on in the settings. */
    public static final EngineMode MANUAL = NOT_LOGGED_IN;
}
