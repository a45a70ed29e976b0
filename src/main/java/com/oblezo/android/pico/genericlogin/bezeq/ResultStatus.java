/*
 * Two-valued outcome passed to the LoginListener callbacks: SUCCESS or FAILURE.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

public enum ResultStatus {
    SUCCESS,

    FAILURE
}
