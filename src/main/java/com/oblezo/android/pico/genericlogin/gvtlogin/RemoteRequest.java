package com.oblezo.android.pico.genericlogin.gvtlogin;

/**
 * Types of remote requests which may be called during the login procedure.
 */
public enum RemoteRequest {
    /**
     * Order of constants matters to any code using ordinal().
     */
    GET_TOKEN,
    RETRIEVE_STRINGS,
    NUMBER_MANIPULATION,
    PORTAL_WEBPAGE,
    VALIDATE_USER,
    ACTIVATE_USER,
    UPDATE_USER_DATA,
    UPDATE_PUSH_TOKEN,
    GET_CLRW;
}
