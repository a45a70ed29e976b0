/*
 * Three int codes for panels; values() returns them in order.
 */
package com.oblezo.android.pico.login;

/**
 * Panels of UPCCountrySelection, from 1: the start, the country list, the chosen country.
 */
final class PanelType {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;

    private PanelType() {
    }

    static int[] values() {
        return new int[] { FIRST, SECOND, THIRD };
    }
}
