/*
 * Integer codes for the app management actions; values() returns them in order in a new array.
 */
package com.oblezo.android.pico;

/**
 * What the app management screen asks the server to do; the values start at 1.
 */
final class AppAction {
    static final int DEACTIVATE = 1;
    static final int UNINSTALL = 2;

    private AppAction() {
    }

    static int[] values() {
        return new int[] { DEACTIVATE, UNINSTALL };
    }
}
