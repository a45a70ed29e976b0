/*
 * Answers the dialog that CmmsLogoutTask shows after a failed CMMS step: onConfirm leaves the
 * session as it is, while onCancel clears the preferences and runs the full local logout.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.prefs.Prefs;

final class CmmsLogoutCallback implements ConfirmCallback {
    final CmmsLogoutTask task;

    CmmsLogoutCallback(CmmsLogoutTask task) {
        this.task = task;
    }

    public final void onConfirm() {
        // Intentionally empty.
    }

    public final void onCancel() {
        Prefs.clearPrefs();
        LogoutController.resetSessionAndLogout();
    }
}
