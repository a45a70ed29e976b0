/*
 * Handles the negative dialog button: it calls onCancel on the optional callback first and then
 * cancels the dialog. With a null callback it only closes the dialog.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnClickListener} cancelling the callback and closing the dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmCallback callback;

    CancelClickListener(final ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (callback != null) {
            callback.onCancel();
        }
        dialog.cancel();
    }
}
