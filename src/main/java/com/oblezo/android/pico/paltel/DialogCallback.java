package com.oblezo.android.pico.paltel;

/**
 * Callback for the buttons of a dialog shown by {@link DialogHelper}.
 */
public interface DialogCallback extends ConfirmCallback {
}
