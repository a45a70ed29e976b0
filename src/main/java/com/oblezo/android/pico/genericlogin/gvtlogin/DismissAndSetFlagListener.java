package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

import com.oblezo.android.pico.logout.LogoutManager;

/** Dismiss the dialog and log out the current user. */
final class DismissAndSetFlagListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the logout runs.
        dialog.cancel();
        LogoutManager.logout(true);
    }
}
