/*
 * Dialog button listener with an empty onClick, for buttons that need no action of their own; the
 * host reference is not read.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final SettingsListController host;

    NoOpDialogClickListener(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
