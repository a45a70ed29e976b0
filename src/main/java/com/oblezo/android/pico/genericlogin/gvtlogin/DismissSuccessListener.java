package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

/** Dismiss the dialog and report success to the login listener. */
final class DismissSuccessListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before the login listener is told of success.
        dialog.cancel();
        LoginHandler.getInstance().getListener().onCancelled
        (LoginResult.SUCCESS);
    }
}
