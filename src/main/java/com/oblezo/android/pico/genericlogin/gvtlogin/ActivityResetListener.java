/*
 * LoginErrorDialogs uses this as the only button of its error dialog, so dismissing an error
 * cancels the dialog, shows progress on a GVTLoginActivity host and reruns the current login
 * phase.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.Activity;
import android.content.DialogInterface;

/** Close the dialog, show progress and continue the login phase. */
final class ActivityResetListener implements DialogInterface.OnClickListener {

    final Activity activity;

    ActivityResetListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (activity instanceof GVTLoginActivity) {
            ((GVTLoginActivity) activity).showProgress();
        }
        LoginHandler.getInstance().runPhase();
    }
}
