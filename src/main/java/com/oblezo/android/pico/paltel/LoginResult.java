package com.oblezo.android.pico.paltel;

/**
 * The result from actual login operation.
 */
public enum LoginResult {
    /**
     * The login is successful
     */
    SUCCESS, FAILURE;

}
