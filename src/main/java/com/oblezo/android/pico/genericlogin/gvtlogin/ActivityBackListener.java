/*
 * Dialog button handler that closes the dialog, puts the login screen into its progress state when
 * the host is a GVTLoginActivity, and then asks the shared LoginHandler to run its current phase.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.Activity;
import android.content.DialogInterface;

/** Close the dialog, show progress and continue the login phase. */
final class ActivityBackListener implements DialogInterface.OnClickListener {

    final Activity activity;

    ActivityBackListener(Activity activity) {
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
