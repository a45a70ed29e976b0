/*
 * Dialog button handler for the cancel choice; its onClick takes no action, so cancelling leaves
 * the ConfirmCallback uncalled.
 */
package com.oblezo.ui;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

    final ConfirmCallback callback;

    CancelListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
