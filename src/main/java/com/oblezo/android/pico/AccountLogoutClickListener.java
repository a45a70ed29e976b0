/*
 * Logs the user out from the account dialog and then ends the app process. The steps run in a
 * fixed order: the engine logout, a one-second pause, clearing the local account, storing the
 * closed app state, and finally the process kill.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.os.Process;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;

final class AccountLogoutClickListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    AccountLogoutClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        PhoneCommands.logout();

        // The pause comes between the engine logout and the local reset. An interruption only cuts
        // the pause short; the remaining steps still run.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {}

        activity.account.reset();
        // Closed, as the exit dialog's logout leaves it, so that the next start opens the login.
        LoginManager.applyAppState(AppState.CLOSED);
        // Killing the process ends everything, so any step placed after this line would never run.
        Process.killProcess(Process.myPid());
    }
}
