/*
 * Two int constants that name the screen being shown, used in place of an enum.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

/**
 * Int constants for the screen BezeqLoginActivity.openTCScreen shows. Values start at 1 so that
 * value - 1 indexes BezeqSwitchMaps.
 */
final class ScreenState {
    /** The terms screen. */
    static final int DEFAULT = 1;
    /** The customer ID entry. */
    static final int ALTERNATE = 2;

    /**
     * The private constructor keeps the class from being instantiated, so only its constants are
     * used.
     */
    private ScreenState() {
    }
}
