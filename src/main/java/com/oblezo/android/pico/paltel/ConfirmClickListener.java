/*
 * Handles the positive dialog button: it cancels the dialog before calling onConfirm, so the
 * callback runs after the dialog is dismissed. With a null callback it only closes the dialog.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnClickListener} closing the dialog and confirming the callback.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmCallback callback;

    ConfirmClickListener(final ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
