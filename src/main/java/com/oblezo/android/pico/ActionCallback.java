/*
 * Single-method callback for code that triggers one action with no arguments and no result.
 */
package com.oblezo.android.pico;

public interface ActionCallback {
    void onAction();
}
