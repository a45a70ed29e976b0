/*
 * Single action run when the user accepts a confirmation dialog built by GuiUtils.
 */
package com.oblezo.ui;

public interface ConfirmCallback {
    void onConfirm();
}
