/*
 * Reuses the generic values instead of defining new ones, so DO_START_EXTENDER equals 4 and
 * LOGIN_OK equals 1 in any comparison.
 */
package com.oblezo.android.pico.genericlogin;

/**
 * Login states that the engine service sets while it rebuilds itself after a crash.
 */
public final class LoginState {
    /** The token was fetched just before; the engine starts without another CMS call. */
    public static final int DO_START_EXTENDER = GenericLoginConstants.LOGIN_STATE_NO_CMS;
    public static final int LOGIN_OK = GenericLoginConstants.LOGGED_IN;

    private LoginState() {
    }
}
