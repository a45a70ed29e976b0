/*
 * Closes the update-check error dialog by cancelling it; nothing is retried and no state changes.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

final class UpdateErrorDismissListener implements DialogInterface.OnClickListener {
    final ApplyUpdateTask task;

    UpdateErrorDismissListener(ApplyUpdateTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
