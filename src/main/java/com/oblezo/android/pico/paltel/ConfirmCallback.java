package com.oblezo.android.pico.paltel;

/**
 * Callback for the buttons of a confirmation dialog.
 */
public interface ConfirmCallback {

    /**
     * Received on user confirmation.
     */
    void onConfirm();

    /**
     * Received on user cancellation.
     */
    void onCancel();
}
