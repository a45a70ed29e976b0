/*
 * Exit dialog handler. When the logout flag resource is on, it shows progress and starts
 * LogoutTask in the background; otherwise it exits the app at once.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class ExitLogoutDialogListener implements DialogInterface.OnClickListener {
    final ExitActivity activity;

    ExitLogoutDialogListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (PicoUtils.getFlagResource(StringIds.cmmsLogoutEnabled)) {
            this.activity.showProgress();
            // The byte argument only selects the package-visible constructor.
            new LogoutTask(this.activity, (byte) 0).execute(new Void[0]);
            return;
        }
        ExitActivity.exitApp();
    }
}
