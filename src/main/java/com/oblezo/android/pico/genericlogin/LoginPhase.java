/*
 * The two outcomes each login step reports to LoginPhaseListener.
 */
package com.oblezo.android.pico.genericlogin;

public enum LoginPhase {
    SUCCESS,
    FAILURE
}
