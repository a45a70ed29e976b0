/*
 * Callback for the logout-failure dialog. Confirm does nothing, while cancel clears all
 * preferences and exits the app, the same ending LogoutTask uses on success.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.prefs.Prefs;

final class LogoutDialogCallback implements ConfirmCallback {
    final LogoutTask logoutTask;

    LogoutDialogCallback(LogoutTask logoutTask) {
        this.logoutTask = logoutTask;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
        Prefs.clearPrefs();
        ExitActivity.exitApp();
    }
}
