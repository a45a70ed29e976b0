package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

/**
 * Cancels the update dialog; the link stays stored in UpdateManager.
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {
    final ApplyUpdateTask task;

    UpdateLaterListener(ApplyUpdateTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
