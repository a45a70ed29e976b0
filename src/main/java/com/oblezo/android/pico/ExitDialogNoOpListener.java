/*
 * Dialog button handler with an empty body, so a click does nothing beyond what the dialog itself
 * does.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class ExitDialogNoOpListener implements DialogInterface.OnClickListener {
    final ExitActivity activity;

    ExitDialogNoOpListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
