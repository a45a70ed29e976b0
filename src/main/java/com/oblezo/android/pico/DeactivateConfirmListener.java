/*
 * Positive-button listener of the deactivation confirmation. Every click builds a new
 * DeactivateServiceTask for the activity and executes it with no parameters.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Confirming the dialog starts deactivating the service in the background.
 */
final class DeactivateConfirmListener implements DialogInterface.OnClickListener {
    final AppManagementActivity activity;

    DeactivateConfirmListener(AppManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new DeactivateServiceTask(this.activity, (byte) 0).execute(new Void[0]);
    }
}
