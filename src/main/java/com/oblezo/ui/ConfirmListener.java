/*
 * Dialog button handler that passes a click on to ConfirmCallback.onConfirm, whichever dialog and
 * button fired it.
 */
package com.oblezo.ui;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {

    final ConfirmCallback callback;

    ConfirmListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onConfirm();
    }

}
