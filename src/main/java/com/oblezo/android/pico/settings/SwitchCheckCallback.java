/*
 * Receives the new checked state when a SwitchItem switch is toggled.
 */
package com.oblezo.android.pico.settings;

public interface SwitchCheckCallback {
    void onToggled(boolean toggled);
}
