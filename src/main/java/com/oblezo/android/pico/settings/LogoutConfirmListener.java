/*
 * Confirms a full logout. When flag bd is set, it shows progress and runs CmmsLogoutTask, which
 * hides the progress and finishes logout itself; otherwise it resets the session and logs out at
 * once.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutController controller;

    LogoutConfirmListener(LogoutController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (PicoUtils.getFlagResource(StringIds.bd)) {
            this.controller.host.showProgress();
            new CmmsLogoutTask(this.controller).execute(new Void[0]);
        } else {
            LogoutController.resetSessionAndLogout();
        }
    }
}
