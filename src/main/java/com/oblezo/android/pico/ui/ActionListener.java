/*
 * Single-method callback interface that dialogs call when the user takes their action.
 */
package com.oblezo.android.pico.ui;

/**
 * A callback with no arguments, run when the user acts on a dialog.
 */
public interface ActionListener {
    void onAction();
}
