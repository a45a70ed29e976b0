/*
 * Button listener for the reset task's success alert; a tap cancels the dialog, and the stored
 * owner is not read.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ResetSettingsTask owner;

    CancelDialogListener(ResetSettingsTask ref) {
        owner = ref;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
