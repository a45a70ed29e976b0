/*
 * Int codes for the steps of a login flow, numbered 1 to 8, plus aliases that map other step names
 * onto those codes.
 */
package com.oblezo.android.pico.login;

/**
 * Steps of the UPC login, in flow order from 1; UPCLoginActivity runs the step of each value.
 * Several names stand for one step.
 */
public final class LoginState {
    /** Offline check, then the session check. */
    public static final int INITIAL = 1;
    /** CMS token (SessionCheckTask). */
    public static final int SESSION_CHECK = 2;
    /** Language strings, then the login form. */
    public static final int LOGIN_FORM = 3;
    /** The form waits for the user. */
    public static final int AUTHENTICATE = 4;
    /** AuthenticateTask. */
    public static final int AUTHENTICATED = 5;
    /** Terms, then ActivateTask. */
    public static final int ACTIVATE = 6;
    /** CombinedLoginTask. */
    public static final int COMBINED_LOGIN = 7;
    /** Push token, then the main tabs. */
    public static final int LOGGED_IN = 8;

    /**
     * Aliases add no new codes. SHOW_LOGIN equals AUTHENTICATE (4), PASSWORD and REMEMBERED_LOGIN
     * equal AUTHENTICATED (5), and USERNAME and LOGIN_COMPLETE equal ACTIVATE (6). A check on one
     * name therefore matches all the names that share its code.
     */
    public static final int START = INITIAL;
    public static final int CHECK_SESSION = SESSION_CHECK;
    public static final int SHOW_LOGIN = AUTHENTICATE;
    public static final int REMEMBERED_LOGIN = AUTHENTICATED;
    public static final int PASSWORD = AUTHENTICATED;
    public static final int USERNAME = ACTIVATE;
    public static final int LOGIN_COMPLETE = ACTIVATE;
    public static final int PROCEED = LOGGED_IN;

    private LoginState() {
    }

    /**
     * Returns only the eight primary codes, in flow order, as a new array on each call.
     */
    public static int[] values() {
        return new int[] { INITIAL, SESSION_CHECK, LOGIN_FORM, AUTHENTICATE, AUTHENTICATED, ACTIVATE,
                COMBINED_LOGIN, LOGGED_IN };
    }
}
