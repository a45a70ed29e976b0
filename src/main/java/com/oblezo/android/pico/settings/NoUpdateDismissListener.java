/*
 * Closes the no-update dialog shown by ApplyUpdateTask by cancelling it; no other state changes.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

final class NoUpdateDismissListener implements DialogInterface.OnClickListener {
    final ApplyUpdateTask task;

    NoUpdateDismissListener(ApplyUpdateTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
