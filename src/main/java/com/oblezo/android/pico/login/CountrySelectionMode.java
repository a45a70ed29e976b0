/*
 * An enum that has a single mode.
 */
package com.oblezo.android.pico.login;

/**
 * How UPCCountrySelection finds the countries; the domains come from the CMS.
 */
enum CountrySelectionMode {
    CMS_DOMAINS;

    static CountrySelectionMode fromValue(int value) {
        // Any value other than 0 throws ArrayIndexOutOfBoundsException, because there is only one
        // constant.
        return values()[value];
    }
}
