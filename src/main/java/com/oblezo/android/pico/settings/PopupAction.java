package com.oblezo.android.pico.settings;

// Used by PopupSettingItem: the callback to run on tap. Null for
// disabled rows so taps are ignored.
public interface PopupAction {
    /**
     * Runs when an enabled popup row is tapped.
     */
    void perform();
}
