/*
 * Dialog button handler that closes the dialog and reports LoginResult.SUCCESS through the
 * onCancelled callback of the LoginHandler's current listener.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

/** Make the success confirmation listener. */
final class SuccessConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        LoginHandler.getInstance().getListener().onCancelled(LoginResult.SUCCESS);
    }
}
