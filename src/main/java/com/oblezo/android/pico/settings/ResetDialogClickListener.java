/*
 * Confirm listener for the reset dialog. Each click creates and executes a new ResetSettingsTask
 * for the host controller with an empty argument array.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

final class ResetDialogClickListener implements DialogInterface.OnClickListener {
    final ShowResetDialogAction owner;

    ResetDialogClickListener(ShowResetDialogAction ref) {
        owner = ref;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ResetSettingsTask resetTask = new ResetSettingsTask(owner.host);
        Void[] args = new Void[0];
        resetTask.execute(args);
    }
}
