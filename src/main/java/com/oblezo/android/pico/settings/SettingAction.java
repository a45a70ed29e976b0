/*
 * Subtype of PopupAction used for setting rows; it redeclares perform without changing its
 * signature.
 */
package com.oblezo.android.pico.settings;

public interface SettingAction extends PopupAction {
    void perform();
}
