/*
 * Thin pass-through that records a customer's activation flag by forwarding it straight to
 * AppSettings.setActivated.
 */
package com.oblezo.android.pico.prefs;

/**
 * Per-customer settings under the name the exit screen uses.
 */
public final class CustomerPrefs {
    public static void setActive(String customerId, boolean active) {
        AppSettings.setActivated(customerId, active);
    }
}
