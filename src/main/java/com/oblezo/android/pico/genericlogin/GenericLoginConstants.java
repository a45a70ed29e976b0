/*
 * Several names alias the same int: LOGIN_STATE_DEFAULT, LOGIN_STATE_FAILED,
 * STATE_REQUIRING_RESTART, RESTART_REQUIRED and LOGGED_OUT are all 0, so a comparison against any
 * one of them cannot tell these states apart. COMBINED_LOGIN shares 2 with LOGIN_RESULT_TYPE_B,
 * and OFFLINE shares 3 with OFFLINE_LOGIN.
 */
package com.oblezo.android.pico.genericlogin;

/**
 * Values of {@code LoginManager.loginState}. A state that no login has reached yet is the
 * default one, which is also the state that a change of network policy answers with a restart.
 */
public final class GenericLoginConstants {
    public static final int LOGIN_STATE_DEFAULT = 0;
    public static final int LOGIN_STATE_FAILED = LOGIN_STATE_DEFAULT;
    public static final int STATE_REQUIRING_RESTART = LOGIN_STATE_DEFAULT;
    public static final int RESTART_REQUIRED = LOGIN_STATE_DEFAULT;
    public static final int LOGGED_OUT = LOGIN_STATE_DEFAULT;

    public static final int LOGGED_IN = 1;
    public static final int COMBINED_LOGIN = 2;
    public static final int LOGIN_RESULT_TYPE_B = COMBINED_LOGIN;
    public static final int OFFLINE = 3;
    public static final int OFFLINE_LOGIN = OFFLINE;
    /** The CMS token is already there (or not needed): prepareCmsToken fetches none. */
    public static final int LOGIN_STATE_NO_CMS = 4;

    private GenericLoginConstants() {
    }
}
