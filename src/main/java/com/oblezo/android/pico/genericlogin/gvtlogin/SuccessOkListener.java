package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

/** Make the listener for item that is a success but just to notify user.*/
final class SuccessOkListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The user is only notified; success is reported through onCancelled.
        dialog.cancel();
        LoginHandler.getInstance().getListener().onCancelled(LoginResult.SUCCESS);
    }
}
